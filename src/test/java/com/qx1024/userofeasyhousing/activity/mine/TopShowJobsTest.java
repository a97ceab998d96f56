/*
 * Tests the seller's top-show screen: buying days through the charge and pay screens, starting and
 * stopping the show on a paid balance, refunding what is left, and switching houses. Balances come
 * from paid wechatShowTopOrder orders or from settleLastOrder. Each test opens the screen through
 * openTopShow, which waits until the first house's detail is shown. Screen text is read through
 * text() on the window's decor view and compared with the stub server's orders and houses rows.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.PayBackSumbitActivity;
import com.qx1024.userofeasyhousing.activity.pay.PaySelectActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopShowJobsTest extends MineTestBase {

    private static String text(View screen, int id) {
        // A missing id gives a NullPointerException here, which is why openTopShow checks for null
        // first.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The top-show screen as the Mine tab opens it, with its first house's detail loaded. */
    private static MyTopShowActivityV2 openTopShow() {
        MyTopShowActivityV2 top = Robolectric.buildActivity(MyTopShowActivityV2.class).setup().get();
        // Searching from the decor view covers the whole window, not only the content frame.
        View root = top.getWindow().getDecorView();
        // The null check comes first because the status view may not exist yet, and the content
        // must also be visible before a test reads the detail.
        waitFor("the house's top-show detail", () -> root.findViewById(R.id.hus_top_statue) != null && text(root, R.id.hus_top_statue).length() > 0
                && top.findViewById(R.id.hus_top_content).getVisibility() == View.VISIBLE);
        return top;
    }

    @Test
    public void aSellerBuysTopShowDaysForAHouseThroughThePayScreen() {
        UserBean seller = signIn("13930000301", 20);
        HouseBean house = publishedHouse("优显花园");
        MyTopShowActivityV2 top = openTopShow();
        View root = top.getWindow().getDecorView();
        // A newly published house starts with a balance of 0元.
        assertEquals("0元", text(root, R.id.hus_top_elseprice));
        top.findViewById(R.id.my_top_fun_start).performClick();
        // Tapping start at 0元 makes the tips view visible.
        assertEquals(View.VISIBLE, top.findViewById(R.id.my_top_fun_start_tips).getVisibility());

        root.findViewById(R.id.hus_top_charge).performClick();
        MytopChargeActivity charge = next(top, MytopChargeActivity.class);
        waitFor("the city's price per day", () -> "10元/天".equals(text(charge.findViewById(android.R.id.content), R.id.my_top_per)));
        for (int k = 0; k < 3; k++) {
            // Three plus taps at 10元 a day give 3 × 10 = 30, the amount the submit button shows.
            charge.findViewById(R.id.buymar_cen_plus).performClick();
        }
        assertEquals("同意，去支付¥30", text(charge.findViewById(android.R.id.content), R.id.buymar_cen_sumbit));
        charge.findViewById(R.id.buymar_cen_sumbit).performClick();

        PaySelectActivity pay = next(charge, PaySelectActivity.class);
        pay.findViewById(R.id.pay_select_sumbit).performClick();
        // Waits for an order row of this seller on the stub server, comparing ids through
        // Number.intValue.
        waitFor("the order", () -> BackendServer.rows("orders").stream().anyMatch(o -> seller.getId() == ((Number) o.get("userId")).intValue()));
        Map<String, Object> order = row("orders", "userId", seller.getId());
        // Order type 70 with a price of 30.0 and still unpaid: choosing the payment only creates
        // the order.
        assertEquals(70, ((Number) order.get("type")).intValue());
        assertEquals(30.0, ((Number) order.get("price")).doubleValue(), 0.001);
        assertEquals("unpaid", order.get("status"));
        // getOrDefault covers a house row that has no topBalance yet; either way nothing is
        // credited before settlement.
        assertEquals(0.0, ((Number) row("houses", "id", house.getId()).getOrDefault("topBalance", 0)).doubleValue(), 0.001);

        // After settleLastOrder, a freshly opened screen shows the 30元 now credited.
        settleLastOrder();
        MyTopShowActivityV2 again = openTopShow();
        waitFor("the balance", () -> "30元".equals(text(again.getWindow().getDecorView(), R.id.hus_top_elseprice)));
    }

    @Test
    public void aHouseWithBalanceStartsAndStopsShowingAndIsChargedADay() {
        signIn("13930000302", 20);
        HouseBean house = publishedHouse("优显雅苑");
        // 50 for 5 days, so 10 per day.
        pay(l -> API.wechatShowTopOrder(l, 50, 5, java.util.Collections.singletonList(house.getId())));
        MyTopShowActivityV2 top = openTopShow();
        View root = top.getWindow().getDecorView();
        assertEquals("已停止", text(root, R.id.hus_top_statue));

        top.findViewById(R.id.my_top_fun_start).performClick();
        positive();
        waitFor("showing", () -> "展示中".equals(text(root, R.id.hus_top_statue)));
        // Starting deducts one day at once: 50 − 10 = 40.
        assertEquals("40元", text(root, R.id.hus_top_elseprice));
        assertEquals("1天", text(root, R.id.my_top_days));
        assertEquals("1次", text(root, R.id.my_top_alltopnum));
        BaseQuickAdapter<?, ?> bills = (BaseQuickAdapter<?, ?>) ((android.support.v7.widget.RecyclerView) top.findViewById(R.id.my_top_chargerecy)).getAdapter();
        // Two bills are expected: the paid charge and the first day's deduction.
        waitFor("the charge and the day's deduction", () -> bills.getData().size() == 2);

        top.findViewById(R.id.my_top_fun_end).performClick();
        positive();
        waitFor("stopped", () -> "已停止".equals(text(root, R.id.hus_top_statue)));
        // Stopping leaves the 40元, so the day already taken is not given back.
        assertEquals("40元", text(root, R.id.hus_top_elseprice));
    }

    @Test
    public void theRemainingBalanceIsRefundedThroughThePaybackScreen() {
        signIn("13930000303", 20);
        HouseBean house = publishedHouse("优显新村");
        pay(l -> API.wechatShowTopOrder(l, 20, 2, java.util.Collections.singletonList(house.getId())));
        MyTopShowActivityV2 top = openTopShow();
        top.findViewById(R.id.my_top_fun_payback).performClick();
        // peek leaves the intent in place, so next() below can still take the started activity.
        Intent intent = shadowOf(top).peekNextStartedActivity();
        // backType 20 and the house id are the extras the payback screen receives.
        assertEquals(20, intent.getIntExtra("backType", 0));
        assertEquals(house.getId(), intent.getIntExtra("houseId", 0));

        PayBackSumbitActivity payback = next(top, PayBackSumbitActivity.class);
        payback.findViewById(R.id.pay_item_ali).performClick();
        ((EditText) payback.findViewById(R.id.pay_back_count_username)).setText("王小明");
        ((EditText) payback.findViewById(R.id.pay_back_count_num)).setText("13930000303");
        payback.findViewById(R.id.pay_back_sumbit).performClick();
        // The top screen behind the payback screen updates to 0元, and the house row's topBalance
        // is checked to be 0 as well.
        waitFor("the balance refunded and shown", () -> "0元".equals(text(top.getWindow().getDecorView(), R.id.hus_top_elseprice)));
        assertEquals(0.0, ((Number) row("houses", "id", house.getId()).get("topBalance")).doubleValue(), 0.001);

        top.findViewById(R.id.my_top_fun_payback).performClick();
        // A second payback tap at 0元 shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anotherHouseIsPickedFromTheSellersList() {
        signIn("13930000304", 20);
        publishedHouse("优显一区");
        HouseBean second = publishedHouse("优显二区");
        // Only the second house gets a balance, so 0元 shows while the first house is selected.
        pay(l -> API.wechatShowTopOrder(l, 20, 2, java.util.Collections.singletonList(second.getId())));
        MyTopShowActivityV2 top = openTopShow();
        View root = top.getWindow().getDecorView();
        assertEquals("0元", text(root, R.id.hus_top_elseprice));

        root.findViewById(R.id.hus_top_house).findViewById(R.id.add_hus_function_ll).performClick();
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.support.v7.widget.RecyclerView houses = pick.getContentView().findViewById(R.id.judge_sele_recy);
        // Idling lets the popup's list lay out its rows before its children are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, houses.getChildCount());
        houses.getChildAt(1).performClick();
        // Picking a house closes the popup.
        assertTrue(!pick.isShowing());
        // The screen then loads the second house's balance of 20元.
        waitFor("the second house's balance", () -> "20元".equals(text(root, R.id.hus_top_elseprice)));
        assertTrue(texts(root.findViewById(R.id.hus_top_house)).contains("优显二区"));
    }
}
