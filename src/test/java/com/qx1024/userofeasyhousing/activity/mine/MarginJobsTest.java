/*
 * Exercises the buyer's margin overview screen: deposits and their ledger, switching between
 * trade-margin units, the gate before paying, and the balance tab's debts and incomes. State is
 * made through paid orders, seenInside or BackendServer.settle. The screen is then opened either
 * the way the Mine tab opens it, through openBuyerMargins, or directly with intentRole 10.
 * Assertions compare visible text with the stub server's cashItems and cashLogs rows, which are
 * read through items and ledgerNumber. They also check which activity a tap starts and what extras
 * it carries.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.activity.husdet.PayBackActivity;
import com.qx1024.userofeasyhousing.activity.husdet.PaymentActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserNameAndPassActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.fragment.home.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarginJobsTest extends MineTestBase {

    /** The buyer margin screen as the Mine tab opens it, once the tab has the user's totals. */
    private static MarginOverViewActivity openBuyerMargins() {
        // Page 4 of the main pager is taken as the Mine tab, and fragment 4 of the fragment
        // manager is cast to MineFragment; both depend on the pager and the fragment list keeping
        // that order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(4, false);
        View mine = ((MineFragment) main.getSupportFragmentManager().getFragments().get(4)).getView();
        TextView total = mine.findViewById(R.id.mine_data_buymargin_price);
        // Waiting on the total's visibility keeps the click from running before the tab has shown
        // the user's totals.
        waitFor("the margin total", () -> total.getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.mine_data_buyclick).performClick();
        return next(main, MarginOverViewActivity.class);
    }

    /** The user's account items of one kind, by id. */
    private static List<Map<String, Object>> items(int userId, int kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Numeric columns are read through Number.intValue, so the match works whatever boxed
        // numeric type the row holds; matches keep the server's row order, which ledgerNumber
        // relies on.
        for (Map<String, Object> it : BackendServer.rows("cashItems")) {
            if (((Number) it.get("userId")).intValue() == userId && ((Number) it.get("kind")).intValue() == kind) {
                out.add(it);
            }
        }
        return out;
    }

    @Test
    public void theBuyerSeesTheDepositsAndTheLedgerAndAsksForTheLookDepositBack() {
        UserBean user = signIn("13930000201", 10);
        // The order's amounts, 200, 2 and 10000, are the ones the menu is expected to echo as
        // 200元, 2份 and 10000元.
        pay(l -> API.wechatGetBuyMarginOrder(l, 200, 2, 10000));
        MarginOverViewActivity margins = openBuyerMargins();
        assertEquals("200元", ((TextView) margins.findViewById(R.id.margin_menu_huslock_content)).getText().toString());
        assertEquals("10000元", ((TextView) margins.findViewById(R.id.margin_menu_trade_content)).getText().toString());
        assertEquals("2份", ((TextView) margins.findViewById(R.id.margin_menu_trade_num)).getText().toString());

        RecyclerView look = margins.findViewById(R.id.margin_cen_vp).findViewById(R.id.margin_huslock_recy);
        // The deposit row is captured before the refund so its id can be compared with the row
        // afterwards.
        Map<String, Object> deposit = items(user.getId(), 10).get(0);
        // Both the deposit line and a ledger number starting with LS must appear in the list's
        // texts.
        waitFor("the deposit and its ledger", () -> texts(look).contains("看房押金+200元") && texts(look).contains("流水号：LS"));

        look.findViewById(R.id.margin_item_pay).performClick();
        assertEquals("确认要退还此份看房押金吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        waitFor("the refund asked", () -> "成功提交退还申请".equals(ShadowToast.getTextOfLatestToast()));
        // After the refund request the same row (the same id, checked next) carries status 20, so
        // the request updates the deposit in place rather than adding an item.
        assertEquals(20, ((Number) items(user.getId(), 10).get(0).get("status")).intValue());
        assertEquals(deposit.get("id"), items(user.getId(), 10).get(0).get("id"));
        // The row switches to its waiting marker and its pay button is hidden.
        waitFor("the refund shown as waiting", () -> look.findViewById(R.id.margin_detail_waiting).getVisibility() == View.VISIBLE
                && look.findViewById(R.id.margin_item_pay).getVisibility() == View.GONE);
    }

    @Test
    public void pickingATradeMarginUnitShowsItsOwnLedger() {
        UserBean user = signIn("13930000202", 10);
        // No look deposit this time, only the two trade units, so the trade tab has exactly two
        // units to pick from.
        pay(l -> API.wechatGetBuyMarginOrder(l, 0, 2, 10000));
        MarginOverViewActivity margins = openBuyerMargins();
        margins.findViewById(R.id.margin_menu_trade).performClick();
        // Tapping the trade menu is expected to move the centre pager to page 2.
        assertEquals(2, ((ViewPager) margins.findViewById(R.id.margin_cen_vp)).getCurrentItem());

        RecyclerView trade = margins.findViewById(R.id.margin_cen_vp).findViewById(R.id.margin_trade_recy);
        // first is the newest unit's ledger and second the one before it; the tab opens on the
        // newest unit.
        String first = ledgerNumber(user.getId(), 0), second = ledgerNumber(user.getId(), 1);
        waitFor("the first unit's ledger", () -> ledger(trade).equals(first));
        RecyclerView units = trade.findViewById(R.id.hus_lock_header_recy);
        waitFor("both units", () -> units.getChildCount() == 2);
        // Tapping the second unit's header switches the list to that unit's ledger.
        units.getChildAt(1).findViewById(R.id.mainview).performClick();
        waitFor("the second unit's ledger", () -> ledger(trade).equals(second));
    }

    /** The ledger numbers a margin tab lists (its rows may lie below the screen). */
    private static String ledger(RecyclerView list) {
        List<String> numbers = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out children, so rows below the visible
        // area still count.
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            numbers.add(((MarginDetailBean) row).getSequentialNumber());
        }
        // List.toString gives the form "[a, b]"; for example, a ledger with one entry numbered X
        // reads "[X]", which is the form ledgerNumber builds.
        return numbers.toString();
    }

    /** The ledger number of the user's n-th newest trade margin unit's first entry. */
    private static String ledgerNumber(int userId, int n) {
        // The units come back in server order, which this code treats as oldest first.
        List<Map<String, Object>> units = items(userId, 30);
        // Counting back from the end: with 2 units, n = 0 picks index 1, the newest, and n = 1
        // picks index 0.
        Object unitId = units.get(units.size() - 1 - n).get("id");
        for (Map<String, Object> log : BackendServer.rows("cashLogs")) {
            // Only the first matching log in the cashLogs order is used; a unit without any log
            // fails the test with an AssertionError.
            if (unitId.equals(log.get("itemId"))) {
                return "[" + log.get("sequentialNumber") + "]";
            }
        }
        throw new AssertionError("no ledger entry");
    }

    @Test
    public void payingADepositAsksForRealNameAndPasswordFirst() {
        signIn("13930000203", 10);
        // Opened directly with intentRole 10, without the Mine tab; with nothing paid, the
        // look-deposit tab shows its empty view and its pay button.
        MarginOverViewActivity margins = Robolectric.buildActivity(MarginOverViewActivity.class,
                new android.content.Intent().putExtra("intentRole", 10)).setup().get();
        View empty = margins.findViewById(R.id.margin_cen_vp).findViewById(R.id.margin_huslock_empty);
        waitFor("the empty deposit list", () -> empty.getVisibility() == View.VISIBLE);
        margins.findViewById(R.id.margin_cen_vp).findViewById(R.id.hus_look_margin_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        // The tap starts UserNameAndPassActivity, and the payment screen rides along inside it as
        // the "intent" extra.
        android.content.Intent gate = started(margins, UserNameAndPassActivity.class);
        android.content.Intent then = gate.getParcelableExtra("intent");
        assertEquals(PayMarginActivity.class.getName(), then.getComponent().getClassName());
        // The nested intent targets PayMarginActivity with intentAction 10 for the onward payment.
        assertEquals(10, then.getIntExtra("intentAction", 0));
    }

    @Test
    public void anOvertimeLookIsABalanceDebtThatOpensThePayment() {
        // A look aged to 60 minutes is the setup for the balance tab's debt line, which must read
        // 交易收支- and name the house.
        seenInside("13930000204", "13930000205", "超时小区", 60);
        MarginOverViewActivity margins = openBuyerMargins();
        margins.findViewById(R.id.margin_menu_balance).performClick();
        RecyclerView balance = margins.findViewById(R.id.margin_cen_vp).findViewById(R.id.margin_balance_recy);
        waitFor("the debt", () -> texts(balance).contains("交易收支-") && texts(balance).contains("房源超时小区"));
        balance.findViewById(R.id.margin_item_pay).performClick();
        Intent pay = started(margins, PaymentActivity.class);
        // A debt travels to PaymentActivity as a MyMarginItemBean whose price is below zero.
        assertTrue(((MyMarginItemBean) pay.getSerializableExtra("margin")).getPrice() < 0);
    }

    @Test
    public void anIncomeInTheBalanceOpensTheWithdrawal() {
        UserBean user = signIn("13930000206", 10);
        // BackendServer.settle records the 300 directly on the stub server, which gives the
        // balance tab an income line.
        BackendServer.settle(user.getId(), 20, 300, "房屋损坏赔偿");
        MarginOverViewActivity margins = Robolectric.buildActivity(MarginOverViewActivity.class,
                new Intent().putExtra("intentRole", 10)).setup().get();
        margins.findViewById(R.id.margin_menu_balance).performClick();
        RecyclerView balance = margins.findViewById(R.id.margin_cen_vp).findViewById(R.id.margin_balance_recy);
        waitFor("the income", () -> texts(balance).contains("交易收支+300元"));
        balance.findViewById(R.id.margin_item_pay).performClick();
        Intent withdraw = started(margins, PayBackActivity.class);
        // An income opens PayBackActivity instead, with the full 300 as the item's price; the
        // delta of 0 makes it an exact comparison.
        assertEquals(300, ((MyMarginItemBean) withdraw.getSerializableExtra("margin")).getPrice(), 0);
    }
}
