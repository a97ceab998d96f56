/*
 * Exercises the house detail screen opened by house id. It covers the header texts, following,
 * collecting and a note, the verification code screen and clipboard, lock-fault reports gated on
 * location, text and a photo, map navigation, and uncollecting from the rank page. openDetail
 * waits until the title is filled and no request is in flight, so each check starts from a loaded
 * page. Server effects are read from BackendServer tables through rows() and marked(); the screen
 * side is read through texts, toasts, dialogs and started intents.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.scanhouse.ScanHouseActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.fragment.hus.HusDetMsgFragment;
import com.qx1024.userofeasyhousing.fragment.hus.HusDetRankFragment;

import org.devio.takephoto.model.Image;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HusDetailJobsTest extends HouseTestBase {

    /** The detail screen opened by house id as the message and search screens do; waits for its header. */
    private static View openDetail(int houseId) {
        HusDetailActivity detail = start(HusDetailActivity.class, intent(HusDetailActivity.class).putExtra("houseId", houseId));
        View page = fragment(detail, HusDetMsgFragment.class).getView();
        TextView title = page.findViewById(R.id.hus_det_hustitle);
        // inFlight() == 0 keeps answers of the page's other requests from arriving during the
        // checks that follow.
        waitFor("the house detail", () -> title.isShown() && title.getText().length() > 0 && inFlight() == 0);
        return page;
    }

    private static boolean marked(String table, UserBean user, int houseId) {
        // Returns true when any row of the table pairs this user with this house. It is used for
        // both the concerns and collects tables.
        for (Map<String, Object> r : rows(table)) {
            if (((Number) r.get("userId")).intValue() == user.getId() && ((Number) r.get("houseId")).intValue() == houseId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBuyerSeesTheHouseFollowsAndCollectsItAndKeepsANote() {
        user(1, 20);
        HouseBean house = publishedHouse("万松园小区");
        // The seller publishes, then a buyer signs in and opens the house.
        UserBean buyer = user(1, 10);
        View page = openDetail(house.getId());
        String shown = texts(page);
        // The shown text is the failure message. The checks cover the title, area, floor, house
        // code and room.
        assertTrue(shown, shown.contains("万松园小区-1栋1单元101室") && shown.contains("66㎡") && shown.contains("3层(共6层)")
                && shown.contains(house.getCode()) && shown.contains("1栋1单元101室"));

        page.findViewById(R.id.hus_det_focus_ll).performClick();
        waitFor("the follow", () -> marked("concerns", buyer, house.getId()));
        // The follow label is waited for on its own, after the server row.
        waitFor("the follow label", () -> "已关注".contentEquals(((TextView) page.findViewById(R.id.hus_det_focus_te)).getText()));
        page.findViewById(R.id.hus_det_bot_collect_ll).performClick();
        waitFor("the collect", () -> marked("collects", buyer, house.getId()));

        // Opens the note editor. The text is set directly on the tips view, then submitted.
        page.findViewById(R.id.hus_det_des_modify).performClick();
        ((TextView) page.findViewById(R.id.hus_det_des_tips)).setText("周末再看一次");
        page.findViewById(R.id.hus_det_des_insumbit).performClick();
        waitFor("the note on the server", () -> rows("remarks").stream().anyMatch(r -> "周末再看一次".equals(r.get("remark"))));

        // Reopening by id shows that the note and the follow state come back from the server.
        View again = openDetail(house.getId());
        waitFor("the note shown again", () -> "周末再看一次".contentEquals(((TextView) again.findViewById(R.id.hus_det_des_tips)).getText()));
        assertEquals("已关注", ((TextView) again.findViewById(R.id.hus_det_focus_te)).getText().toString());
    }

    @Test
    public void theVerificationRowShowsItsAddressAsAQrCodeToCopy() {
        user(1, 20);
        HouseBean house = publishedHouse("青年路社区");
        user(1, 10);
        View page = openDetail(house.getId());
        // The website and the verify code are both taken from the server's house row.
        String website = (String) row("houses", "id", house.getId()).get("verifyWebsite");
        assertTrue(texts(page).contains((String) row("houses", "id", house.getId()).get("verifyCode")));

        page.findViewById(R.id.hus_det_item_realcode).performClick();
        HusRealCodeShowActivity code = next((Activity) page.getContext(), HusRealCodeShowActivity.class);
        // The code screen's image must carry a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.mycode_img)).getDrawable()).getBitmap());
        click(code, R.id.hus_code_copy);
        ClipboardManager clip = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the house's verify website on the clipboard.
        assertEquals(website, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLockFaultIsReportedOnlyNearTheHouseWithAPictureAndAText() throws Exception {
        // seeded house 3 has a lock; the report leaves its state as it is
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserBean viewer = user(1, 10);
        // Opens the house with id 3, the seeded house with a lock.
        View page = openDetail(3);
        Activity detail = (Activity) page.getContext();
        page.findViewById(R.id.hus_det_msg_toscan).performClick();
        Intent scan = shadowOf(detail).getNextStartedActivity();
        // One string checks the scan screen's class, house id 3 and type 20.
        assertEquals(ScanHouseActivity.class.getName() + " 3 20", scan.getComponent().getClassName() + " " + scan.getIntExtra("houseId", 0)
                + " " + scan.getIntExtra("type", 0));

        // At this first position the report must show the not-near message and start nothing. At
        // the second position, below, the report screen must start.
        standAt(30.5928, 114.3055);
        page.findViewById(R.id.hus_det_msg_report).performClick();
        idle();
        // locate() delivers the position to the detail screen; the check follows it.
        locate(detail);
        assertTrue(texts(page.findViewById(R.id.hus_det_report_cheek)).contains("您当前不在房源附近"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        standAt(30.4935, 114.4105);
        page.findViewById(R.id.lock_update_step).performClick();
        idle();
        locate(detail);
        ReportHusDemageActivity report = next(detail, ReportHusDemageActivity.class);
        assertEquals(3, report.getIntent().getIntExtra("houseId", 0));

        type(report, R.id.hus_demage_input, "坏了");
        click(report, R.id.hus_demage_sumbit);
        // A two-character text is refused for length before the photo is asked for.
        assertEquals("请输入不少于4个字符的描述", toast());
        type(report, R.id.hus_demage_input, "门锁按键没有反应");
        click(report, R.id.hus_demage_sumbit);
        assertEquals("请上传与描述相符的照片", toast());
        GridView grid = report.findViewById(R.id.hus_demage_grid);
        grid.getChildAt(0).findViewById(R.id.dyna_img_item_add).performClick();
        idle();
        // The album choice starts a picker; its intent is captured, so a result can be returned to
        // it.
        tapInDialog("从相册选择");
        Intent picker = shadowOf(report).getNextStartedActivity();
        File pic = new File(report.getFilesDir(), "lock.jpg");
        // Writes a real 40 by 30 JPEG file, so the picked Image points to an existing file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", pic);
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(0, pic.getName(), pic.getPath(), true));
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        // The wait ends once the grid's adapter holds two items.
        waitFor("the picture", () -> grid.getAdapter().getCount() == 2);
        click(report, R.id.hus_demage_sumbit);
        waitFor("the report", () -> rows("lockReports").stream().anyMatch(r -> ((Number) r.get("userId")).intValue() == viewer.getId()));
        Map<String, Object> sent = rows("lockReports").stream().filter(r -> ((Number) r.get("userId")).intValue() == viewer.getId()).findFirst().get();
        // The report keeps the text, house 3, type 10 and one image.
        assertEquals("门锁按键没有反应 3 10 1", sent.get("content") + " " + sent.get("houseId") + " " + sent.get("type") + " " + ((List<?>) sent.get("lockImgs")).size());
        waitFor("the confirmation", () -> dialogTexts().contains("您已成功上传门锁故障信息"));
    }

    /** The map tab of the detail header, then its navigation button. */
    private static void navigate(View page) {
        // The map tab is the switch_menu_rank button inside hus_det_des_switch.
        page.findViewById(R.id.hus_det_des_switch).findViewById(R.id.switch_menu_rank).performClick();
        idle();
        page.findViewById(R.id.hus_location_navi).performClick();
        idle();
    }

    @Test
    public void theMapTabNavigatesWithAnInstalledMapApp() {
        user(1, 20);
        HouseBean house = publishedHouse("万松园小区");
        user(1, 10);
        View page = openDetail(house.getId());
        navigate(page);
        // With no map app installed, navigation only shows the not-installed toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_installed_map), toast());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Once a package by this name is installed, the reopened detail hands navigation to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        View again = openDetail(house.getId());
        navigate(again);
        Intent navi = shadowOf((Activity) again.getContext()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The started intent carries a route-plan URI with the house's destination coordinates.
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("amapuri://route/plan") && navi.getDataString().contains("dlat=30.595103&dlon=114.268207"));
    }

    @Test
    public void theRankPageUncollectsAHouseCollectedBefore() {
        user(1, 20);
        HouseBean house = publishedHouse("东亭小区");
        UserBean buyer = user(1, 10);
        // The house is collected through the API before the screen opens, so the page starts
        // collected.
        call(l -> API.collectHouse(l, house.getId()));
        HusDetailActivity detail = start(HusDetailActivity.class, intent(HusDetailActivity.class)
                .putExtra("houseBean", house).putExtra("intentAction", HusDetailActivity.INTENT_ACTION_BUY));
        View rank = fragment(detail, HusDetRankFragment.class).getView();
        ImageView icon = rank.findViewById(R.id.hus_det_rank_collec_icon);
        // Waits for both the rank count and the collected icon before touching anything.
        waitFor("both pages", () -> texts(rank).contains("共0人次") && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.hus_det_collected_icon);
        // pulled again, the rank page takes the house afresh from the server
        rank.findViewById(R.id.hus_det_rank_botll).setVisibility(View.GONE);
        ((TwinklingRefreshLayout) rank.findViewById(R.id.refresh)).startRefresh();
        // The bottom bar was hidden before the pull, so it showing again means the refreshed house
        // answer has been applied.
        waitFor("the rank page's house", () -> rank.findViewById(R.id.hus_det_rank_botll).isShown());
        rank.findViewById(R.id.hus_det_rank_collec_ll).performClick();
        waitFor("the collect removed", () -> !marked("collects", buyer, house.getId()));
        // The icon goes back to the not-collected drawable after the server row is removed.
        waitFor("the icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.hus_det_collect_icon);
    }
}
