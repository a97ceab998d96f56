/*
 * Drives the message features against the stub backend. Server-side actions such as a bid, a
 * closed deal or settled payments create messages. The tests read them on MainActivity's message
 * tab (index 2), in the category lists and in UserMsgDetailActivity. They check the unread badge
 * in the bottom bar, the read mark written back to the server's messages table, and the list's
 * paging. They also check where each message's action leads, including the real-name step or role
 * switch it may ask for first.
 */
package com.qx1024.userofeasyhousing.activity.msg;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleGuidActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyTradingProcessActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserNameAndPassActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserMsgBean;
import com.qx1024.userofeasyhousing.fragment.home.MainTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgJobsTest extends MainTestBase {

    /** The badge of the message tab in the bottom bar ("" when hidden). */
    private static String badge(MainActivity main) {
        // The bottom bar is a RecyclerView whose child at index 2 is the message tab; its tips
        // view carries the unread count.
        TextView tips = ((RecyclerView) main.findViewById(R.id.main_bot_navi)).getChildAt(2).findViewById(R.id.main_navi_item_tips);
        // A hidden badge reads as "" so tests can wait for it to clear instead of for a zero.
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }

    @Test
    public void anUnreadMessageCountsOnTheTabAndReadingItMarksItReadAndOffersItsPayment() {
        int houseId = house("13910000101", "5栋1单元101室", "2室1厅1卫", 66, 120);
        int buyer = signIn("13910000102", 10).getId();
        // A bid without the buyer's trade margin tells the buyer to pay it.
        call(l -> API.addBuyerPrice(l, houseId, 60, 50));
        MainActivity main = main(2);
        RecyclerView list = tab(main, 2).getView().findViewById(R.id.msg_fra_recy);
        // the same answer sets the count on the tab (MsgNumUpdateEvent), redrawn in a pass of its own
        waitFor("the message and its count on the tab", () -> row(list, "出价待生效") != null && "1".equals(badge(main)));

        // Clicking the row starts the detail screen, which next() picks up as the activity main
        // started.
        row(list, "出价待生效").performClick();
        UserMsgDetailActivity detail = next(main, UserMsgDetailActivity.class);
        // texts joins the screen's shown texts in layout order, each followed by " | "; 刚刚 is the
        // relative time of a message made just now.
        assertEquals("消息详情 | 出价待生效 | 刚刚 | 缴纳买方交易保证金后，您的出价才会生效 | 缴纳买方交易保证金 | ", texts(detail.getWindow().getDecorView()));
        // Opening the detail marks the message read, after which the tab reloads: the badge hides
        // and the message drops out of the tab's list.
        waitFor("the read mark and the tab's reload", () -> "".equals(badge(main)) && row(list, "出价待生效") == null);
        // The stub server's message row for the buyer now records the read as isRead 1.
        assertEquals(1, ((Number) row("messages", "userId", buyer).get("isRead")).intValue());

        // The payment needs the real name first.
        detail.findViewById(R.id.user_msg_action1).performClick();
        // The new user has no real name and password yet, so the action first asks to complete
        // them.
        assertTrue(dialogTexts().contains("完善实名与密码"));
        dialog().findViewById(R.id.dialog_commit).performClick();
        Intent realName = started(detail, UserNameAndPassActivity.class);
        // The payment is not started directly: it rides in the real-name screen's "intent" extra,
        // aimed at PayMarginActivity with intentAction 10.
        Intent pay = realName.getParcelableExtra("intent");
        assertEquals(PayMarginActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(10, pay.getIntExtra("intentAction", 0));
    }

    @Test
    public void aMessageWithAnEmptyParameterStillOpensWithItsAction() {
        signIn("13910000199", 10);
        // The message is built by hand so its parameter list can end in an empty value (remark=);
        // type 90 is the category the bid reminder is listed under in the role-switch test.
        UserMsgBean msg = new UserMsgBean();
        msg.setTitle("出价待生效");
        msg.setContent("缴纳买方交易保证金后，您的出价才会生效");
        msg.setCreateTime("2026-01-05 10:00:00");
        msg.setType(90);
        msg.setSkipType(25);
        msg.setParameList("houseId=3&remark=");
        UserMsgDetailActivity detail = Robolectric.buildActivity(UserMsgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMsgDetailActivity.class).putExtra("userMsg", msg)).setup().get();
        View action = detail.findViewById(R.id.user_msg_action1);
        // The action must still show with its label despite the empty parameter.
        assertTrue(action.isShown());
        assertEquals("缴纳买方交易保证金 | ", texts(action));
    }

    @Test
    public void aCategoryListsItsMessagesOrSaysItHasNone() {
        int houseId = house("13910000103", "5栋1单元102室", "2室1厅1卫", 66, 120);
        signIn("13910000104", 10);
        call(l -> API.addBuyerPrice(l, houseId, 60, 50));
        MainActivity main = main(2);
        RecyclerView grid = tab(main, 2).getView().findViewById(R.id.msg_frag_header_recy);
        // The category grid is loaded once it holds seven entries.
        waitFor("the categories", () -> grid.getChildCount() == 7);

        row(grid, "交易提醒").performClick();
        MsgListActivity trade = next(main, MsgListActivity.class);
        RecyclerView list = trade.findViewById(R.id.msg_list_recy);
        waitFor("the trade reminder", () -> row(list, "出价待生效") != null);
        // This buyer has only the bid reminder, so the trade category lists exactly one message.
        assertEquals(1, list.getAdapter().getItemCount());

        // main is still alive under the list screen, so a second category opens from the same
        // grid.
        row(grid, "系统消息").performClick();
        MsgListActivity none = next(main, MsgListActivity.class);
        View empty = none.findViewById(R.id.msg_list_empty);
        // With no system messages the list shows its empty view instead of rows.
        waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains("您暂时未有系统消息"));
    }

    @Test
    public void aDealMessageOpensTheTradeProgressOfItsHouse() {
        int houseId = house("13910000105", "5栋1单元103室", "2室1厅1卫", 66, 120);
        deal(houseId, "13910000106");
        MainActivity main = main(2);
        RecyclerView list = tab(main, 2).getView().findViewById(R.id.msg_fra_recy);
        waitFor("the deal message", () -> row(list, "购房成交") != null);
        row(list, "购房成交").performClick();
        UserMsgDetailActivity detail = next(main, UserMsgDetailActivity.class);
        // The detail's last text is its action label, 交易进展.
        assertTrue(texts(detail.getWindow().getDecorView()).endsWith("| 交易进展 | "));

        tapUntilStarted(detail, detail.findViewById(R.id.user_msg_action1));
        Intent progress = started(detail, MyTradingProcessActivity.class);
        assertEquals(houseId, progress.getIntExtra("houseId", 0));
        // The deal number must match the stub server's deal row for the house, and the HouseBean
        // extra must be the same house.
        assertEquals(row("deals", "houseId", houseId).get("dealNo"), progress.getStringExtra("dealNo"));
        assertEquals(houseId, ((HouseBean) progress.getSerializableExtra("houseBean")).getId());
    }

    @Test
    public void theBadgeCountsEveryUnreadMessageAndTheListLoadsThemPageByPage() {
        signIn("13910000107", 10);
        // Eleven settled payments give eleven unread messages, one more than the ten a page shows
        // below.
        for (int k = 0; k < 11; k++) {
            // Each settled payment tells the payer so.
            pay(l -> API.wechatGetBuyMarginOrder(l, 100, 0, 0));
        }
        MainActivity main = main(2);
        RecyclerView list = tab(main, 2).getView().findViewById(R.id.msg_fra_recy);
        BaseQuickAdapter<?, ?> messages = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor("the first page", () -> messages.getData().size() == 10);
        // The badge counts every unread message, not only the loaded page.
        assertEquals("11", badge(main));
        ((TwinklingRefreshLayout) tab(main, 2).getView().findViewById(R.id.refresh)).startLoadMore();
        waitFor("the second page", () -> messages.getData().size() == 11);
    }

    @Test
    public void aBuyersPaymentAsksASellerToSwitchRoleFirstAndTheSwitchOpensTheBuyersGuide() {
        int houseId = house("13910000108", "5栋1单元104室", "2室1厅1卫", 66, 120);
        int buyer = signIn("13910000109", 10).getId();
        call(l -> API.addBuyerPrice(l, houseId, 60, 50));
        // The buyer becomes a seller (role 20) on the server and in the stored prefs, so a seller
        // now holds a buyer's message.
        call(l -> API.userChangeType(l, 20));
        prefs().putInt("easy_u_3_type", 20);
        // as MsgListActivity hands a message on
        UserMsgBean msg = (UserMsgBean) call(l -> API.getTypeMsgList(l, 90, 1)).data.list.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMsgDetailActivity.class).putExtra("userMsg", msg);
        UserMsgDetailActivity detail = Robolectric.buildActivity(UserMsgDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.user_msg_action1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The action needs the buyer role, so a seller is asked to switch first.
        assertEquals("当前操作需要切换到买方身份，是否继续", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Nothing is started until the switch request has answered, so this wait orders the checks
        // below after it.
        waitFor("the buyer's guide", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // After the switch the buyer's guide opens with intentRole 10, and both prefs and the
        // server's users row hold type 10 again.
        assertEquals(10, started(detail, RoleGuidActivity.class).getIntExtra("intentRole", 0));
        assertEquals(10, prefs().getInt("easy_u_3_type"));
        assertEquals(10, ((Number) row("users", "id", buyer).get("type")).intValue());
    }
}
