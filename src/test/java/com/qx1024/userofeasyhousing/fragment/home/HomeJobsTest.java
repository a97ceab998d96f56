/*
 * Drives the Home tab of the main screen against the stub backend. The list shows published
 * houses, and each row's rank button opens the bid. The test covers the layout, price and area
 * filter popup, including a price bound that is too long and a reversed range. It also covers
 * banners that open their four screens and resume turning after a refresh, and a pull-up that
 * loads the next page. A note saved on a house detail is shown again on reopening. Further tests
 * cover the loan tool page, switching to the seller role, the map and scanner buttons, changing
 * the service city, and the seller's camera-gated add button. Each test signs in with its own
 * mobile number, so their server rows do not meet.
 */
package com.qx1024.userofeasyhousing.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleGuidActivity;
import com.qx1024.userofeasyhousing.activity.tools.CitySelectActivity;
import com.qx1024.userofeasyhousing.activity.tools.JzVideoPlayActivity;
import com.qx1024.userofeasyhousing.activity.tools.MapHosingActivity;
import com.qx1024.userofeasyhousing.activity.tools.ScannerActivity;
import com.qx1024.userofeasyhousing.activity.tools.X5WebViewActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends MainTestBase {

    /**
     * The Home fragment is tab 0 of the main pager.
     */
    private static View home(MainActivity main) {
        return tab(main, 0).getView();
    }

    @Test
    public void theHomeListShowsAPublishedHouseAndItsRankButtonOpensTheBid() {
        // The house's id is kept to check it against the bid screen's extra. Its 66 m² and 120
        // (×10,000) price appear in the row text below.
        int id = house("13910000001", "1栋1单元101室", "2室1厅1卫", 66, 120);
        signIn("13910000002", 10);
        MainActivity main = main(0);
        RecyclerView list = home(main).findViewById(R.id.home_fra_recy);
        waitFor("the house", () -> row(list, "万松园小区-1栋1单元101室") != null);
        View row = row(list, "万松园小区-1栋1单元101室");
        assertTrue(texts(row), texts(row).startsWith("万松园小区-1栋1单元101室 | 2室1厅1卫 | 66㎡ | 120万 | "));

        tapUntilStarted(main, row.findViewById(R.id.hus_view_torank));
        Intent bid = started(main, HusDetailActivity.class);
        assertEquals(id, ((HouseBean) bid.getSerializableExtra("houseBean")).getId());
        // The rank button opens the detail screen with intentAction 20, unlike a plain row tap.
        assertEquals(20, bid.getIntExtra("intentAction", 0));
    }

    @Test
    public void theLayoutAndPriceFilterReloadsTheListWithTheMatchingHousesOnly() {
        // Of these two houses, only the 2-room one at 130 falls in the "2居" and 100~150 presets
        // chosen below.
        house("13910000003", "2栋1单元201室", "2室1厅1卫", 70, 130);
        house("13910000004", "2栋1单元202室", "3室2厅1卫", 98, 260);
        signIn("13910000005", 10);
        MainActivity main = main(0);
        RecyclerView list = home(main).findViewById(R.id.home_fra_recy);
        waitFor("the houses", () -> row(list, "2栋1单元202室") != null);

        View menu = home(main).findViewById(R.id.home_header_menu);
        menu.findViewById(R.id.home_menu_house).performClick();
        // Gives the popup 400 simulated ms to appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView presets = pop.getContentView().findViewById(R.id.menu_mulit_recy);
        row(presets, "2居").performClick();
        // The popup holds its own copy of the menu bar. Its price tab switches sections without
        // closing the popup.
        pop.getContentView().findViewById(R.id.menu_replace).findViewById(R.id.home_menu_price).performClick();
        idle();
        row(presets, "100~150万").performClick();
        pop.getContentView().findViewById(R.id.menu_replace).findViewById(R.id.home_menu_area).performClick();
        RecyclerView areas = pop.getContentView().findViewById(R.id.menu_area_recy1);
        // the districts come with the city's own answer, which may land after the list's
        waitFor("the districts", () -> row(areas, "江汉区") != null);
        row(areas, "江汉区").performClick();
        row(pop.getContentView().findViewById(R.id.menu_area_recy2), "万松街道").performClick();
        pop.getContentView().findViewById(R.id.home_menu_sumbit).performClick();

        // The wait needs both conditions: the non-matching house gone and the matching one
        // present.
        waitFor("the filtered list", () -> row(list, "2栋1单元202室") == null && row(list, "2栋1单元201室") != null);
        // After submitting, the menu bar labels show the chosen street, layout and price range.
        // Area stays at its default label.
        assertEquals("万松街道 | 2居 | 面积 | 100-150万 | ", texts(menu));
    }

    @Test
    public void aTypedBoundTooLongForANumberIsTakenBack() {
        signIn("13910000098", 10);
        MainActivity main = main(0);
        home(main).findViewById(R.id.home_header_menu).findViewById(R.id.home_menu_price).performClick();
        waitFor("the price menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        EditText min = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_mulit_input1);
        min.setText("200");
        // Appending nine zeros would give "200000000000", a bound too long to take as a number.
        // The field keeps "200".
        min.append("000000000");
        assertEquals("200", min.getText().toString());
    }

    @Test
    public void aTypedPriceRangeUpsideDownIsRefusedAndFiltersNothing() {
        house("13910000011", "3栋1单元301室", "2室1厅1卫", 70, 130);
        signIn("13910000012", 10);
        MainActivity main = main(0);
        RecyclerView list = home(main).findViewById(R.id.home_fra_recy);
        waitFor("the house", () -> row(list, "3栋1单元301室") != null);
        View menu = home(main).findViewById(R.id.home_header_menu);
        menu.findViewById(R.id.home_menu_price).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.menu_mulit_input1)).setText("200");
        ((EditText) pop.findViewById(R.id.menu_mulit_input2)).setText("100");
        // The observer is registered before submitting so that the reload the submit causes is not
        // missed.
        AtomicBoolean reloaded = new AtomicBoolean();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        pop.findViewById(R.id.home_menu_sumbit).performClick();
        // A minimum of 200 above a maximum of 100 is refused with this toast. The list still
        // reloads, with no price bound applied, so the house stays and every menu label keeps its
        // default.
        assertEquals("请输入正确的最大价格限制", ShadowToast.getTextOfLatestToast());
        waitFor("the reloaded list", reloaded::get);
        assertNotNull("no price bound was sent", row(list, "3栋1单元301室"));
        assertEquals("区域 | 户型 | 面积 | 价格 | ", texts(menu));
    }

    @Test
    public void theBannersShowTheirCoversAndEachTypeOpensItsScreen() {
        signIn("13910000006", 10);
        MainActivity main = main(0);
        BGABanner banner = home(main).findViewById(R.id.home_banner_banner);
        // Four banners, one per type. Index k must open screens[k].
        waitFor("the banners", () -> banner.getItemCount() == 4);
        Class<?>[] screens = {HusDetailActivity.class, JzVideoPlayActivity.class, X5WebViewActivity.class, MapHosingActivity.class};
        Intent[] opened = new Intent[4];
        banner.stopAutoPlay();   // as a finger on the banner holds it
        for (int k = 0; k < 4; k++) {
            // a tap opens the page in view, its cover drawn from the picture the server holds (not a placeholder)
            banner.setCurrentItem(k);
            ImageView cover = banner.getItemView(k).findViewById(R.id.home_banner_cover_iv);
            // getCreatedFromResId returns -1 when the drawable did not come from an app resource.
            // A loaded picture passes, and a placeholder drawable does not.
            waitFor("cover " + k, () -> shadowOf(cover.getDrawable()).getCreatedFromResId() == -1);
            tapUntilStarted(main, banner.getItemView(k));
            opened[k] = started(main, screens[k]);
        }
        // The first banner opens the house with the id stored on the server's first banners row.
        assertEquals(((Number) BackendServer.rows("banners").get(0).get("houseId")).intValue(), opened[0].getIntExtra("houseId", 0));
        // the video page gets a clip the server holds, the link page a page it serves
        assertTrue(fetch(opened[1].getStringExtra("videoUrl")).startsWith("ftyp", 4));
        assertTrue(fetch(opened[2].getStringExtra("url")).contains("<h1>买方购房流程</h1>"));
    }

    @Test
    public void theBannerTurnsByItselfAfterANewBannerList() {
        signIn("13910000016", 10);
        MainActivity main = main(0);
        BGABanner banner = home(main).findViewById(R.id.home_banner_banner);
        // Waits until no request is in flight, so the banner reply fed in below is the last one
        // the fragment handles.
        waitFor("the banners", () -> banner.getItemCount() == 4 && inFlight() == 0);
        // a Home refresh's banner answer, as the fragment gets it (last, after the list's)
        ((HomeFragment) tab(main, 0)).OnSuccessData(call(l -> API.getHomeADs(l)), 78);
        int shown = banner.getCurrentItem();
        // Four simulated seconds after the new banner list, autoplay must have moved the banner
        // off its current page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void aFingersPullUpAtTheEndOfTheListLoadsItsNextPage() {
        signIn("13910000017", 20);
        // Eleven houses make more than one page of at least ten, so a second page has something to
        // load.
        for (int k = 0; k < 11; k++) {
            publishedHouse("万松园小区", "roomNum", "7栋1单元" + (101 + k) + "室");
        }
        signIn("13910000018", 10);
        MainActivity main = main(0);
        RecyclerView list = home(main).findViewById(R.id.home_fra_recy);
        List<?> houses = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The first page is complete once at least ten houses are loaded and no call is pending.
        // Its size is recorded to compare against.
        waitFor("the first page", () -> houses.size() >= 10 && inFlight() == 0);
        int firstPage = houses.size();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();

        View refresh = home(main).findViewById(R.id.refresh);
        // The finger starts at the middle of the width and 90% of the height. It moves up 20 dp
        // per step, and ten steps make 200 dp in total.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() * 0.9f, step = 20 * refresh.getResources().getDisplayMetrics().density;
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are 20 ms apart, and UP follows at 220 ms at the final position. This makes a
            // pull-up gesture at the end of the list.
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - 10 * step, 0));
        waitFor("the next page", () -> houses.size() > firstPage);
    }

    @Test
    public void aNoteSurvivesReopeningTheHouseFromTheHomeList() {
        int id = house("13910000014", "4栋1单元401室", "2室1厅1卫", 70, 125);
        signIn("13910000015", 10);
        MainActivity main = main(0);
        RecyclerView list = home(main).findViewById(R.id.home_fra_recy);
        waitFor("the house", () -> row(list, "4栋1单元401室") != null);
        HusDetailActivity detail = openFromList(main, list);
        detail.findViewById(R.id.hus_det_des_modify).performClick();
        ((TextView) detail.findViewById(R.id.hus_det_des_tips)).setText("周末带家人再看");
        detail.findViewById(R.id.hus_det_des_insumbit).performClick();
        // The note counts as saved once the stub server's remarks table holds it.
        waitFor("the note on the server", () -> BackendServer.rows("remarks").stream().anyMatch(r -> "周末带家人再看".equals(r.get("remark"))));
        detail.finish();

        // the list as it stood holds the house without the note; a refreshed one carries it
        assertEquals("周末带家人再看", note(openFromList(main, list)));
        MainActivity refreshed = main(0);
        RecyclerView again = home(refreshed).findViewById(R.id.home_fra_recy);
        waitFor("the house", () -> row(again, "4栋1单元401室") != null);
        assertEquals("周末带家人再看", note(openFromList(refreshed, again)));
        assertEquals("周末带家人再看", row("remarks", "houseId", id).get("remark"));
    }

    /** The house's detail opened from its Home row, once shown and its calls settled. */
    private static HusDetailActivity openFromList(MainActivity main, RecyclerView list) {
        // Always opens the row for "4栋1单元401室", whatever list is passed. It only suits the note
        // test's house.
        tapUntilStarted(main, row(list, "4栋1单元401室").findViewById(R.id.home_hus_item_content));
        HusDetailActivity detail = Robolectric.buildActivity(HusDetailActivity.class, started(main, HusDetailActivity.class)).setup().get();
        // The detail counts as ready once its title has text and no call is in flight, so the note
        // field is not overwritten by a late reply.
        waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.hus_det_hustitle)).getText().length() > 0 && inFlight() == 0);
        return detail;
    }

    private static String note(HusDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.hus_det_des_tips)).getText().toString();
    }

    @Test
    public void theLoanToolOpensTheCalculatorPage() {
        signIn("13910000007", 10);
        MainActivity main = main(0);
        home(main).findViewById(R.id.tool_buy_loan).performClick();
        X5WebViewActivity page = next(main, X5WebViewActivity.class);
        assertEquals("贷款计算器", texts(page.findViewById(R.id.tv_title)).replace(" | ", ""));
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.x5_web_view)).getView();
        // The page URL is the stub host plus the H5 path and the calculator route.
        assertEquals(BackendServer.host() + "/yjf_H5/#/calculator", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h1>贷款计算器</h1>"));
    }

    @Test
    public void switchingToSellerStoresTheRoleAndOpensTheSellersGuide() {
        int userId = signIn("13910000008", 10).getId();
        MainActivity main = main(0);
        home(main).findViewById(R.id.switch_menu_rank).performClick();
        // After the switch, the stored role (easy_u_3_type) becomes 20, as does the server's users
        // row. The seller's add button then shows on Home.
        waitFor("the role switch", () -> prefs().getInt("easy_u_3_type") == 20);
        assertEquals(20, ((Number) row("users", "id", userId).get("type")).intValue());
        waitFor("the guide", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent guide = started(main, RoleGuidActivity.class);
        assertEquals(20, guide.getIntExtra("intentRole", 0));
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.home_sell_addhus).getVisibility());
    }

    @Test
    public void theTitleButtonsOpenTheMapAndTheScanner() {
        signIn("13910000009", 10);
        // Camera and storage are granted beforehand, so the scan button opens the scanner without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main(0);
        home(main).findViewById(R.id.home_top_locate).performClick();
        started(main, MapHosingActivity.class);
        home(main).findViewById(R.id.home_top_scan).performClick();
        // The scanner opened from Home receives scanEntran 2.
        assertEquals(2, started(main, ScannerActivity.class).getIntExtra("scanEntran", 0));
    }

    @Test
    public void aUserSwitchesToTheSecondServiceCityAndSeesItsHouses() {
        signIn("13910000013", 10);
        MainActivity main = main(0);
        View city = home(main).findViewById(R.id.home_top_city);
        // Waits until the city button is enabled before tapping it.
        waitFor("the city button", city::isEnabled);
        city.performClick();
        CitySelectActivity select = next(main, CitySelectActivity.class);
        RecyclerView cities = select.findViewById(R.id.cp_city_recyclerview);
        waitFor("the service cities", () -> cities.getAdapter() != null && row(cities, "长沙市") != null);
        row(cities, "长沙市").performClick();
        // The select screen finishes once the server has answered the city change. The Home list
        // then reloads for the new city.
        waitFor("the city's answer", select::isFinishing);
        RecyclerView list = home(main).findViewById(R.id.home_fra_recy);
        waitFor("the city's houses", () -> row(list, "桃子湖小区-2栋1单元402室") != null);
        // No row mentions "万松园小区" after the switch, and the user's city on the server is now
        // "长沙市".
        assertNull(row(list, "万松园小区"));
        assertEquals("长沙市", row("users", "mobile", "13910000013").get("city"));
    }

    @Test
    public void theSellersAddButtonAsksForTheCameraThenOpensTheHouseForm() {
        signIn("13910000010", 20);
        MainActivity main = main(0);
        home(main).findViewById(R.id.home_sell_addhus).performClick();
        // Confirms the app's own permission explanation dialog, which then requests camera and
        // storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.perdia_sure).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(main).getNextStartedActivity(); // the system's permission prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Hands the granted result back to the activity as the system would. This is what starts
        // the house form.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        started(main, AddHouseActivity.class);
    }
}
