/*
 * Robolectric tests of the seller's house list screen and its selling and history tabs, with
 * houses set up through the inherited publish, add and undo helpers. One test follows a house's
 * lockStatus column through the deposit order, its payment and the lock request, reading the
 * backend after each step. The other checks that a revoked house opens AddHouseActivity to publish
 * again, and that a pending house opens it for editing with its saved address and posts its own
 * id.
 */
package com.qx1024.userofeasyhousing.fragment.hus;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.add.SellRightsEnsureActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HouseTestBase;
import com.qx1024.userofeasyhousing.activity.mine.MyHouseListActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.bean.AddHusTotalPreferBean;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusMsgFragment;
import com.qx1024.userofeasyhousing.widget.add.AddHusInputItemView;

import org.junit.Test;

import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyHousesJobsTest extends HouseTestBase {

    /** The seller's house list (selling tab, history tab) with its first rows loaded. */
    private static RecyclerView list(MyHouseListActivity screen, Class<? extends android.support.v4.app.Fragment> tab) {
        RecyclerView rows = fragment(screen, tab).getView().findViewById(R.id.myhus_fra_recy);
        // A tab with no houses never satisfies this wait, so callers must have made at least one
        // house first.
        waitFor("the house rows", () -> rows.getChildCount() > 0);
        return rows;
    }

    private static int lockStatus(int houseId) {
        // Read through Number so the comparison works whatever numeric type the backend row holds.
        return ((Number) row("houses", "id", houseId).get("lockStatus")).intValue();
    }

    @Test
    public void theLockIsAskedForOnlyAfterThatHousesLockDepositIsPaid() {
        realName(user(8, 20));
        HouseBean house = publishedHouse("青年路社区");
        MyHouseListActivity screen = start(MyHouseListActivity.class, intent(MyHouseListActivity.class));
        RecyclerView rows = list(screen, MyHusSellingListFragment.class);
        // The row texts are the failure message, so a mismatch shows what the row held.
        assertTrue(texts(rows), texts(rows).contains("已发布") && texts(rows).contains("未安装"));

        rows.getChildAt(0).findViewById(R.id.myhus_item_install).performClick();
        // With no deposit paid for this house, the install button asks for the deposit first
        // instead of requesting the lock.
        assertTrue(dialogTexts().contains("申请装锁前，需要缴纳门锁押金"));
        tapInDialog("确定");
        Activity pay = next(screen, PayMarginActivity.class);
        RecyclerView houses = pay.findViewById(R.id.sellbuy_cen_recycler);
        waitFor("the house to pay for", () -> houses.getChildCount() == 1);
        String order = orderMargin(pay, 0);
        // The last row of the orders table is taken as the order just placed.
        Map<String, Object> ordered = rows("orders").get(rows("orders").size() - 1);
        assertEquals(500.0, ((Number) ordered.get("price")).doubleValue(), 0);
        // The status is 5 once the deposit is ordered and becomes 10 only after payOrder settles
        // it.
        assertEquals(5, lockStatus(house.getId()));
        assertTrue(BackendServer.payOrder(order));
        assertEquals(10, lockStatus(house.getId()));

        // A fresh list screen is started so the row loads after the payment; the same install
        // button now only asks to confirm.
        RecyclerView again = list(start(MyHouseListActivity.class, intent(MyHouseListActivity.class)), MyHusSellingListFragment.class);
        again.getChildAt(0).findViewById(R.id.myhus_item_install).performClick();
        assertTrue(dialogTexts().contains("确认申请装锁吗？"));
        tapInDialog("确定");
        // The request moves the status from 10 to 20, after which the row reads 待安装.
        waitFor("the lock request", () -> lockStatus(house.getId()) == 20);
        waitFor("the row", () -> texts(again).contains("待安装"));
    }

    @Test
    public void aHouseUnderReviewOpensForEditingWithItsAddressAndARevokedOneCanBePublishedAgain() {
        realName(user(8, 20));
        HouseBean revoked = publishedHouse("东亭小区");
        // Revoking moves the house into the history tab, shown as 已撤销.
        call(l -> API.userUndoHus(l, revoked.getId(), "暂不出售", 20));
        // Added but not published, so it stays 待审核 in the selling tab.
        HouseBean pending = addHouse("万松园小区");
        MyHouseListActivity screen = start(MyHouseListActivity.class, intent(MyHouseListActivity.class));

        RecyclerView history = list(screen, MyHusHistoListFragment.class);
        assertTrue(texts(history), texts(history).contains("东亭小区") && texts(history).contains("已撤销"));
        // The revoked house is the only history row, so index 0 is that house.
        history.getChildAt(0).findViewById(R.id.myhus_item_publish).performClick();
        AddHouseActivity republish = next(screen, AddHouseActivity.class);
        assertEquals(revoked.getId(), ((HouseBean) republish.getIntent().getSerializableExtra("houseBean")).getId());

        RecyclerView selling = list(screen, MyHusSellingListFragment.class);
        assertTrue(texts(selling).contains("待审核"));
        // Tapping the row itself, not one of its buttons, opens the edit screen.
        selling.getChildAt(0).performClick();
        AddHouseActivity edit = next(screen, AddHouseActivity.class);
        assertTitle(edit, "修改房源信息");
        View page = fragment(edit, AddHusMsgFragment.class).getView();
        AddHusInputItemView community = page.findViewById(R.id.add_hus_item_community);
        // The saved address loads asynchronously; the other fields are asserted only after the
        // community shows.
        waitFor("the saved address", () -> "万松园小区".equals(community.getContent()));
        assertEquals("江汉区", ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_officarea)).getContent());
        assertEquals("万松街道", ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_livearea)).getContent());
        assertEquals("1栋1单元101室", ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_no)).getContent());
        ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_squar)).setContent("70");
        click(edit, R.id.hus_add_msg_sumbit);
        Activity rights = next(edit, SellRightsEnsureActivity.class);
        Map<String, String> sent = ((AddHusTotalPreferBean) rights.getIntent().getSerializableExtra("totalPreferBean")).getMsgPreferDataBean().getPostParm();
        // The four values are joined into one string so a single assert shows them all; the id
        // must be the pending house's and the area the edited 70.
        assertEquals(pending.getId() + " 70 2 5", sent.get("id") + " " + sent.get("area") + " " + sent.get("regionId") + " " + sent.get("districtId"));
    }
}
