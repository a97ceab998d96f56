/*
 * Pays a buyer's look deposit and margin units through PayMarginActivity and PaySelectActivity
 * against the stub backend, reading the orders and cash items the server records. It checks that
 * the submit label adds up the chosen items. It checks that a placed WeChat order or a failed
 * Alipay answer leaves everything unpaid. Only BackendServer.payOrder turns the order into cash
 * items and raises buyCashType.
 */
package com.qx1024.userofeasyhousing.activity.pay;

import android.app.Dialog;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HouseTestBase;
import com.qx1024.userofeasyhousing.bean.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayJobsTest extends HouseTestBase {

    private static List<Map<String, Object>> items(UserBean user) {
        // Both helpers keep just the rows whose userId is the given user's id, so other users'
        // orders and items never count.
        return rows("cashItems").stream().filter(r -> ((Number) r.get("userId")).intValue() == user.getId()).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> orders(UserBean user) {
        return rows("orders").stream().filter(r -> ((Number) r.get("userId")).intValue() == user.getId()).collect(Collectors.toList());
    }

    @Test
    public void theBuyerPaysTheLookDepositAndTwoMarginUnitsOnlyWhenTheOrderIsSettled() {
        UserBean buyer = realName(user(4, 10));
        PayMarginActivity pay = start(PayMarginActivity.class, intent(PayMarginActivity.class).putExtra("intentAction", PayMarginActivity.MARGIN_BUYER_ALL));
        // The screen is ready once its content shows and the summary names the 200 yuan per person
        // deposit.
        waitFor("the margin screen", () -> pay.findViewById(R.id.buymar_cen_content).isShown()
                && ((TextView) pay.findViewById(R.id.margin_text_conclu)).getText().toString().contains("200元/人"));
        assertEquals("请选择或填写支付项目", ((TextView) pay.findViewById(R.id.buypay_bot_sumbit)).getText().toString());
        // The deposit switch adds 200; three plus taps and one minus leave two margin units of
        // 2000, so 200 + 2 × 2000 = 4200.
        click(pay, R.id.buymar_lookcash_switch);
        click(pay, R.id.buymar_cen_plus);
        click(pay, R.id.buymar_cen_plus);
        click(pay, R.id.buymar_cen_plus);
        click(pay, R.id.buymar_cen_indes);
        assertEquals("同意，去支付¥4200", ((TextView) pay.findViewById(R.id.buypay_bot_sumbit)).getText().toString());

        click(pay, R.id.buypay_bot_sumbit);
        PaySelectActivity select = next(pay, PaySelectActivity.class);
        click(select, R.id.pay_select_sumbit);
        Dialog loading = ShadowDialog.getLatestDialog();
        // With no WeChat app nothing pays the order; it exists on the server once the loading
        // dialog has closed.
        waitFor("the WeChat order handed to WeChat", () -> orders(buyer).size() == 1 && !loading.isShowing());
        assertEquals(4200.0, ((Number) orders(buyer).get(0).get("price")).doubleValue(), 0);
        assertEquals("wechat", orders(buyer).get(0).get("channel"));

        // no WeChat app answers; back on the pay screen, Alipay's answer is not "paid"
        select = start(PaySelectActivity.class, select.getIntent());
        // Alipay is chosen this time; its answer is not a payment, so the screen shows 支付失败.
        click(select, R.id.pay_item_ali);
        click(select, R.id.pay_select_sumbit);
        waitFor("Alipay's answer", () -> "支付失败".equals(toast()));
        // Each attempt places its own order, so two unpaid orders exist, no cash item, and
        // buyCashType stays 0.
        assertEquals(2, orders(buyer).size());
        assertTrue(orders(buyer).stream().allMatch(o -> "unpaid".equals(o.get("status"))));
        assertTrue(items(buyer).isEmpty());
        assertEquals(0, call(l -> API.getUserMargin(l)).data.buyCashType);

        // Settling the first order creates one deposit item (kind 10) at 200 and one margin item
        // (kind 30) per unit at 2000.
        assertTrue(BackendServer.payOrder((String) orders(buyer).get(0).get("orderNo")));
        assertEquals("[200.0]", items(buyer).stream().filter(i -> i.get("kind").equals(10)).map(i -> i.get("price")).collect(Collectors.toList()).toString());
        assertEquals("[2000.0, 2000.0]", items(buyer).stream().filter(i -> i.get("kind").equals(30)).map(i -> i.get("price")).collect(Collectors.toList()).toString());
        assertEquals(1, call(l -> API.getUserMargin(l)).data.buyCashType);
    }
}
