/*
 * Covers the user's own house lists: followed and collected houses, browsing history, a seller's
 * houses on sale, and houses seen inside. Each test makes houses with housesOfANewSeller or
 * seenInside and acts on them through API calls as a second user. It then opens the list activity,
 * waits for its RecyclerView to fill, and drives the screen's buttons. Results are checked on both
 * sides: the list's adapter data and texts, and the stub server's rows, counted with rowsOf or
 * read with row.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyListsJobsTest extends MineTestBase {

    /** A seller's published houses; the seller's login is left for the buyer's that follows. */
    private static List<HouseBean> housesOfANewSeller(String mobile, String... communities) {
        // Signs in with role value 20, the value MineTestBase uses for sellers; callers sign a
        // second user in afterwards when they need one.
        signIn(mobile, 20);
        List<HouseBean> houses = new ArrayList<>();
        for (String c : communities) {
            houses.add(publishedHouse(c));
        }
        return houses;
    }

    private static int rowsOf(String table, int userId) {
        int n = 0;
        for (Map<String, Object> r : BackendServer.rows(table)) {
            // Adds one for each row whose userId matches, so other users' rows in the shared table
            // are ignored.
            n += ((Number) r.get("userId")).intValue() == userId ? 1 : 0;
        }
        return n;
    }

    private static List<?> data(RecyclerView list) {
        // Returns the adapter's whole data list, which can hold rows that are not laid out as
        // children.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void followedHousesAreListedAndCancelledTogether() {
        List<HouseBean> houses = housesOfANewSeller("13930000401", "关注一苑", "关注二苑");
        UserBean buyer = signIn("13930000402", 10);
        for (HouseBean h : houses) {
            // The enhanced-for variable is a fresh, effectively final binding on each pass, so
            // each lambda uses its own house.
            call(l -> API.concernHouse(l, h.getId()));
        }
        MyInterestHusActivity focus = Robolectric.buildActivity(MyInterestHusActivity.class,
                new Intent().putExtra("interestType", 10)).setup().get();
        RecyclerView list = focus.findViewById(R.id.interest_act_recy);
        // Both the adapter data and the laid-out children must reach 2 before texts reads the
        // rows.
        waitFor("both followed houses", () -> data(list).size() == 2 && list.getChildCount() == 2);
        assertTrue(texts(list).contains("关注一苑") && texts(list).contains("关注二苑"));

        // After this tap the right title button reads 取消撤销, and the select-all and submit controls
        // are used next.
        focus.findViewById(R.id.tv_right).performClick();
        assertEquals("取消撤销", ((TextView) focus.findViewById(R.id.tv_right)).getText().toString());
        focus.findViewById(R.id.all_sele_all).performClick();
        focus.findViewById(R.id.all_sele_sumbit).performClick();
        // The confirmation counts the selected items: 2, after select-all over two followed
        // houses.
        assertEquals("确认要取消已选择的2项关注吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        positive();
        waitFor("the emptied list", () -> focus.findViewById(R.id.interest_act_empty).getVisibility() == View.VISIBLE);
        // The cancellation reaches the server, and no concerns row is left for the buyer.
        assertEquals(0, rowsOf("concerns", buyer.getId()));
    }

    @Test
    public void aCollectedHouseOpensItsDetail() {
        HouseBean house = housesOfANewSeller("13930000403", "收藏花园").get(0);
        signIn("13930000404", 10);
        call(l -> API.collectHouse(l, house.getId()));
        MyInterestHusActivity collect = Robolectric.buildActivity(MyInterestHusActivity.class,
                new Intent().putExtra("interestType", 20)).setup().get();
        assertEquals("收藏的房源", ((TextView) collect.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = collect.findViewById(R.id.interest_act_recy);
        waitFor("the collected house", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.interest_hus_item_content).performClick();
        Intent detail = started(collect, HusDetailActivity.class);
        // The detail screen receives the tapped house as the houseBean extra.
        assertEquals(house.getId(), ((HouseBean) detail.getSerializableExtra("houseBean")).getId());
    }

    @Test
    public void browsedHousesAreListedByDayAndSearched() {
        List<HouseBean> houses = housesOfANewSeller("13930000405", "浏览东苑", "浏览西苑");
        signIn("13930000406", 10);
        for (HouseBean h : houses) {
            call(l -> API.addHouseTips(l, h.getId(), "", 0));   // as the house detail sends on display
        }
        MyScanHusActivity scan = Robolectric.buildActivity(MyScanHusActivity.class).setup().get();
        RecyclerView list = scan.findViewById(R.id.myscan_hus_recy);
        // Waits on both the data and the children, because the date checks below read the second
        // child.
        waitFor("both browsed houses", () -> data(list).size() == 2 && list.getChildCount() == 2);
        // one day: its date heads the first row only
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.scan_item_date).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.scan_item_date).getVisibility());

        ((SearchInputView) scan.findViewById(R.id.hus_search_input)).setInputContent("西苑");
        // The term 西苑 matches only one of the two communities, so the list should drop to one
        // house.
        scan.findViewById(R.id.hus_search_scan).performClick();
        waitFor("the search's one house", () -> data(list).size() == 1);
        assertTrue(texts(list).contains("浏览西苑"));
    }

    @Test
    public void aSellersHouseIsListedAndWithdrawnWithAReason() {
        HouseBean house = housesOfANewSeller("13930000407", "撤销小区").get(0);
        // The seller from housesOfANewSeller is still signed in when the house list opens.
        MyHouseListActivity mine = Robolectric.buildActivity(MyHouseListActivity.class).setup().get();
        RecyclerView selling = ((ViewPager) mine.findViewById(R.id.myhus_cen_vp)).findViewById(R.id.myhus_fra_recy);
        waitFor("the house on sale", () -> selling.getChildCount() == 1);
        assertTrue(texts(selling).contains("撤销小区"));

        selling.getChildAt(0).findViewById(R.id.myhus_item_undohus).performClick();
        UndoMyHusActivity undo = next(mine, UndoMyHusActivity.class);
        // Submitting with an empty reason is refused with a toast.
        undo.findViewById(R.id.undohus_bot_sumbit).performClick();
        assertEquals("您还未填写撤销理由", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) undo.findViewById(R.id.undo_cen_input)).setText("暂不出售");
        undo.findViewById(R.id.undohus_bot_sumbit).performClick();
        // The undo screen finishing is taken as the withdrawal having gone through, and the server
        // row is checked next.
        waitFor("the house withdrawn", undo::isFinishing);
        // Status 90 is the value the withdrawn house is expected to carry.
        assertEquals(90, ((Number) row("houses", "id", house.getId()).get("status")).intValue());
        // The selling list on the still-open house list refreshes to empty after the undo screen
        // closes.
        waitFor("the selling list emptied", () -> data(selling).isEmpty());

        // Both permissions are granted first, and the add-house tap is then expected to start
        // AddHouseActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mine.findViewById(R.id.my_hus_bot_addhus).performClick();
        started(mine, AddHouseActivity.class);
    }

    @Test
    public void housesSeenInsideAreListedAndSearched() {
        // seenInside leaves the buyer signed in, so the list below is the buyer's.
        HouseBean house = seenInside("13930000410", "13930000411", "看房花园", 5);

        MyInvesHusActivity seen = Robolectric.buildActivity(MyInvesHusActivity.class).setup().get();
        RecyclerView list = seen.findViewById(R.id.myinves_hus_recy);
        waitFor("the house seen", () -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("看房花园"));
        list.getChildAt(0).findViewById(R.id.inves_item_muit).performClick();
        // getNextStartedActivity takes the intent that the item tap started; it carries the seen
        // house as houseBean.
        assertEquals(house.getId(), ((HouseBean) shadowOf(seen).getNextStartedActivity().getSerializableExtra("houseBean")).getId());

        ((SearchInputView) seen.findViewById(R.id.hus_search_input)).setInputContent("别的小区");
        // A community name that matches nothing makes the empty view appear.
        seen.findViewById(R.id.hus_search_search).performClick();
        waitFor("nothing found", () -> seen.findViewById(R.id.myinves_hus_empty).getVisibility() == View.VISIBLE);
    }
}
