/*
 * Drives the balance tab's money flows end to end against the stub backend. A buyer's negative
 * settlement row is paid through PaymentActivity and PaySelectActivity, and a seller's positive
 * row is drawn to a bank card through PayBackActivity and PayBackSumbitActivity. A house's
 * top-show balance is refunded from PayBackSumbitActivity alone. Each test creates its own user
 * and rows with BackendServer, opens the screen with the same account row the app fetched through
 * accounts, and then checks the rows the server recorded and the account figures read back
 * afterwards.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.pay.PaySelectActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.http.MapData;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying what an income-and-expense account owes, and drawing what it holds (the balance tab's rows). */

public class SettlementJobsTest extends HouseTestBase {

    /** The account list of the balance tab (type 20 buyer, 50 seller) and the row of one account. */
    private static MapData<?> accounts(int type) {
        // Each call asks the server again, so a figure read after a payment or a withdrawal
        // reflects the server at that moment rather than an earlier list.
        return call(l -> API.getAllMarginItem(l, type)).data;
    }

    private static MyMarginItemBean account(MapData<?> data, int id) {
        // get() throws NoSuchElementException when no row has the id, so the test fails if the
        // server left the settled row out of the list.
        return data.cashPriceList.stream().filter(i -> i.getId() == id).findFirst().get();
    }

    @Test
    public void aBuyerPaysAnOverTimeChargeOnlyWhenTheOrderIsSettled() {
        UserBean buyer = user(5, 10);
        // The row is created at -35.5: the button below offers 35.5, and the price reads 0 once
        // the order is paid. settle returns the row's id, which is used to pick it from the list.
        int id = BackendServer.settle(buyer.getId(), 20, -35.5, "看房超时费用");
        MapData<?> data = accounts(20);
        // The screen gets the same bean and total the balance tab would pass, under the extras
        // margin and amount.
        Intent intent = intent(PaymentActivity.class).putExtra("margin", account(data, id)).putExtra("amount", data.userAmount);
        PaymentActivity payment = start(PaymentActivity.class, intent);
        RecyclerView list = payment.findViewById(R.id.payment_cen_recy);
        // The list fills asynchronously, so the charge's label is waited for before the button
        // text is read.
        waitFor("the charges", () -> texts(list).contains("看房超时费用"));
        assertEquals("去支付¥35.5", ((TextView) payment.findViewById(R.id.payment_fot_sumbit)).getText().toString());

        click(payment, R.id.payment_fot_sumbit);
        PaySelectActivity select = next(payment, PaySelectActivity.class);
        // Counting orders before the tap lets the new one be found by index: with 3 orders before,
        // the order created is at index 3.
        int orders = rows("orders").size();
        click(select, R.id.pay_select_sumbit);
        waitFor("the order", () -> rows("orders").size() > orders);
        Map<String, Object> order = rows("orders").get(orders);
        assertEquals(35.5, ((Number) order.get("price")).doubleValue(), 0);
        // Creating the order does not change the account: the price stays -35.5 until payOrder
        // marks the order paid, after which it reads 0.
        assertEquals(-35.5, account(accounts(20), id).getPrice(), 0);
        assertTrue(BackendServer.payOrder((String) order.get("orderNo")));
        assertEquals(0, account(accounts(20), id).getPrice(), 0);
    }

    @Test
    public void aSellerDrawsPartOfAnIncomeToABankCardWithinWhatItHolds() {
        UserBean seller = user(5, 20);
        int id = BackendServer.settle(seller.getId(), 50, 800, "房屋损坏赔偿");
        PayBackActivity back = start(PayBackActivity.class, intent(PayBackActivity.class).putExtra("margin", account(accounts(50), id)));
        // The all-in button fills the input with the whole 800 the row holds.
        click(back, R.id.pay_back_allin);
        assertEquals("800", ((TextView) back.findViewById(R.id.pay_back_input)).getText().toString());
        type(back, R.id.pay_back_input, "900");
        // 900 exceeds the 800 held, so the field must not keep it; the test checks only that, not
        // what the field shows instead.
        assertTrue("no more than the account holds", !"900".equals(((TextView) back.findViewById(R.id.pay_back_input)).getText().toString()));
        type(back, R.id.pay_back_input, "300");
        click(back, R.id.pay_back_sumbit);
        PayBackSumbitActivity submit = next(back, PayBackSumbitActivity.class);
        type(submit, R.id.pay_back_count_username, "张三");
        click(submit, R.id.pay_back_bank_select);
        tapInDialog("确定");
        // A 10-digit card number is refused with a toast before anything is sent; the 19-digit
        // number below is accepted.
        type(submit, R.id.pay_back_bank_nu, "6222021234");
        click(submit, R.id.pay_back_sumbit);
        assertEquals("请填写正确的银行卡卡号", toast());
        type(submit, R.id.pay_back_bank_nu, "6222021234567890123");
        click(submit, R.id.pay_back_sumbit);
        // getOrDefault gives 0 for a withdrawal with no cashId, so such rows only match an account
        // whose id is 0.
        waitFor("the withdrawal", () -> rows("withdrawals").stream().anyMatch(w -> ((Number) w.getOrDefault("cashId", 0)).intValue() == id));
        Map<String, Object> w = rows("withdrawals").stream().filter(r -> ((Number) r.getOrDefault("cashId", 0)).intValue() == id).findFirst().get();
        assertEquals(300.0, ((Number) w.get("price")).doubleValue(), 0);
        // The card number is stored in the withdrawal's userPhone column.
        assertEquals("6222021234567890123", w.get("userPhone"));
        // price minus takePrice is what the row can still give out: 800 held, 300 drawn, 500 left.
        assertEquals(500.0, account(accounts(50), id).getPrice() - account(accounts(50), id).getTakePrice(), 0);
        // Submitting closes both the amount screen and the card screen.
        waitFor("both screens closed", () -> back.isFinishing() && submit.isFinishing());
    }

    @Test
    public void aSellerGetsTheRestOfAHousesTopShowBalanceBackToAnAlipayAccount() {
        UserBean seller = user(5, 20);
        HouseBean house = publishedHouse("光谷花园");
        // A type-70 order of 100 for 10 days on this house is paid first, so the house has a
        // top-show balance to refund.
        HashMap<String, String> topUp = new HashMap<>();
        topUp.put("userId", seller.getId() + "");
        topUp.put("type", "70");
        topUp.put("price", "100");
        topUp.put("topDayNum", "10");
        topUp.put("houseIdList", "[" + house.getId() + "]");
        pay(l -> API.wechatGetOrder(l, topUp));

        // BACK_TYPE_TOP with a houseId makes the screen refund the house's balance instead of a
        // settlement row, so no margin extra is passed.
        PayBackSumbitActivity refund = start(PayBackSumbitActivity.class, intent(PayBackSumbitActivity.class)
                .putExtra("backType", PayBackSumbitActivity.BACK_TYPE_TOP).putExtra("houseId", house.getId()).putExtra("title", "退余额"));
        assertTitle(refund, "退余额");
        click(refund, R.id.pay_item_ali);
        type(refund, R.id.pay_back_count_username, "张三");
        type(refund, R.id.pay_back_count_num, "zhangsan@example.com");
        click(refund, R.id.pay_back_sumbit);
        waitFor("the refund", () -> rows("withdrawals").stream().anyMatch(w -> house.getId() == ((Number) w.getOrDefault("houseId", 0)).intValue()));
        Map<String, Object> w = rows("withdrawals").stream().filter(r -> house.getId() == ((Number) r.getOrDefault("houseId", 0)).intValue()).findFirst().get();
        // Three columns checked at once: the refund equals the 100 topped up, userPhone holds the
        // typed account, and payWay is 10 for the pay item clicked above.
        assertEquals("100.0 zhangsan@example.com 10", w.get("price") + " " + w.get("userPhone") + " " + w.get("payWay"));
        // The house's topBalance drops to 0 once the refund is recorded.
        assertEquals(0.0, ((Number) row("houses", "id", house.getId()).get("topBalance")).doubleValue(), 0);
        waitFor("the confirmation", () -> "优显退款申请提交成功".equals(toast()));
    }
}
