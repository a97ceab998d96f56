/*
 * Covers the judge-and-feedback screen against the stub backend. Its pager holds three fragments:
 * judge at 0, advice at 1 and complaint at 2. A buyer with a deal rates the house's current step
 * from the Mine tab. When the rating screen is reopened, it reloads the saved rating. With the
 * cache cleared, the step names come from the server, and a complaint is sent from its own tab. A
 * seller rates the lock service on the other-services tab, and an advice message is refused when
 * empty and accepted with text. Every submission is checked against the server's evaluations or
 * proposals row.
 */
package com.qx1024.userofeasyhousing.fragment.feedback;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.mine.JudgeAnFeedbackActivity;
import com.qx1024.userofeasyhousing.activity.mine.MineTestBase;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.fragment.home.MineFragment;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.dateutils.CleanCachUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.widget.starbar.StarBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackJobsTest extends MineTestBase {

    /**
     * Reads the shown text of a TextView by id under the given root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Touches the n-th star (1-5) of the judge tab's star bar. */
    private static void star(View judge, int n) {
        StarBar bar = judge.findViewById(R.id.evalt_top_dristar);
        // x for n = 4 is dip2px(3 × 32 + 12) = dip2px(108). This assumes the stars are 32 dp apart
        // with the first centre 12 dp in. Only a DOWN event at y = 5 px is sent.
        float x = DisplayUtil.dip2px(bar.getContext(), (n - 1) * 32 + 12);
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    /**
     * Fills and submits a form until it goes out: before its service's former evaluation has come
     * back (which then refills the form) the screen only asks to wait.
     */
    private static void submitWhenLoaded(Runnable fill, View submit) {
        // Each poll clears the toast record, refills the form and clicks submit. Refilling is
        // needed because a late load of the earlier evaluation overwrites the fields. The wait
        // ends on the first click that does not raise the please-wait toast, including a click
        // that raises no toast at all.
        waitFor("the form sent", () -> {
            ShadowToast.reset();
            fill.run();
            submit.performClick();
            return !"请等候数据加载完成".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /**
     * The stub server's evaluations row for this user.
     */
    private static Map<String, Object> evaluation(int userId) {
        return row("evaluations", "userId", userId);
    }

    @Test
    public void theBuyerJudgesADealStepFromTheMineTabAndFindsTheJudgementAgain() {
        dealOf("13930000601", "13930000602", "评价一号院");
        UserBean buyer = prefs().getUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the city's task configuration is cached under this key. The step names on
        // the judge tab are expected from it.
        waitFor("the city's tasks", () -> ACache.get(main).getAsObject("citytaskcofiglist") != null);
        ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(4, false);
        ((MineFragment) main.getSupportFragmentManager().getFragments().get(4)).getView().findViewById(R.id.mine_item_feedback).performClick();
        JudgeAnFeedbackActivity screen = next(main, JudgeAnFeedbackActivity.class);

        // Fragment 0 is the judge tab. The step name it shows comes from the deal made above.
        View judge = screen.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("the house's first step", () -> "签订买卖合同".equals(text(judge, R.id.judge_cen_service)));
        submitWhenLoaded(() -> {
            star(judge, 4);
            ((EditText) judge.findViewById(R.id.judge_bot_inout)).setText("合同签得很顺利");
        }, judge.findViewById(R.id.judge_bot_sumbit));
        waitFor("the judgement saved", () -> "成功提交评价".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> saved = evaluation(buyer.getId());
        // The server stored 4 stars, evaluateType 10 (a judgement; the complaint below stores 20)
        // and the step's name.
        assertEquals(4, ((Number) saved.get("evaluate")).intValue());
        assertEquals(10, ((Number) saved.get("evaluateType")).intValue());
        assertEquals("签订买卖合同", saved.get("taskName"));
        // After 1.5 simulated seconds the screen has begun finishing by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.isFinishing());

        // A fresh screen reloads the stored evaluation: the text and a mark of 4 on the star bar.
        View again = Robolectric.buildActivity(JudgeAnFeedbackActivity.class).setup().get().getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("the former judgement", () -> "合同签得很顺利".equals(text(again, R.id.judge_bot_inout)));
        assertEquals(4f, ((StarBar) again.findViewById(R.id.evalt_top_dristar)).getMark(), 0.01);
    }

    @Test
    public void withoutTheCitysTasksTheServicesKeepTheirOwnNamesAndAComplaintGoesOutFromItsTab() {
        dealOf("13930000603", "13930000604", "投诉二号院");
        UserBean buyer = prefs().getUser();
        // Clearing the app cache removes any cached city task list. The step names shown must then
        // come from the server's reply.
        CleanCachUtil.clearAllCache(RuntimeEnvironment.getApplication());
        JudgeAnFeedbackActivity screen = Robolectric.buildActivity(JudgeAnFeedbackActivity.class).setup().get();
        View judge = screen.getSupportFragmentManager().getFragments().get(0).getView();
        View complaint = screen.getSupportFragmentManager().getFragments().get(2).getView();
        waitFor("the steps, named by the server", () -> "签订买卖合同".equals(text(judge, R.id.judge_cen_service))
                && "签订买卖合同".equals(text(complaint, R.id.feedback_cen_service)));

        // Tapping the switch's "投诉" label moves the pager to item 2, the complaint fragment.
        find(screen.findViewById(R.id.bid_act_switch), "投诉").performClick();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.judge_feedback_vp)).getCurrentItem());
        // An empty complaint is refused at once with a toast. No request waits on the server.
        complaint.findViewById(R.id.feedback_bot_sumbit).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        submitWhenLoaded(() -> ((EditText) complaint.findViewById(R.id.feedback_bot_inout)).setText("资料交接太慢"),
                complaint.findViewById(R.id.feedback_bot_sumbit));
        waitFor("the complaint saved", () -> "成功提交反馈".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> saved = evaluation(buyer.getId());
        // The complaint is stored as evaluateType 20, together with its text.
        assertEquals(20, ((Number) saved.get("evaluateType")).intValue());
        assertEquals("资料交接太慢", saved.get("content"));
    }

    @Test
    public void theSellerJudgesTheLockServiceOnTheOtherServicesTab() {
        UserBean seller = signIn("13930000605", 20);
        HouseBean house = publishedHouse("装锁三号院");
        // The seller pays the sell margin for the house and then a lock service is set on it.
        // After that, the other-services tab has a lock service to rate.
        pay(l -> API.wechatGetSellMarginOrder(l, 500, java.util.Collections.singletonList(house.getId()), 0, 0));
        call(l -> API.editHouseLock(l, house.getId(), 10, "", ""));

        JudgeAnFeedbackActivity screen = Robolectric.buildActivity(JudgeAnFeedbackActivity.class).setup().get();
        View judge = screen.getSupportFragmentManager().getFragments().get(0).getView();
        // Switches the judge tab to its other-services list, where the lock service's name is
        // expected.
        judge.findViewById(R.id.judge_menu_other).performClick();
        waitFor("the lock service", () -> "安装智能门锁".equals(text(judge, R.id.judge_cen_otherser)));
        submitWhenLoaded(() -> {
            star(judge, 5);
            ((EditText) judge.findViewById(R.id.judge_bot_inout)).setText("装锁师傅很准时");
        }, judge.findViewById(R.id.judge_bot_sumbit));
        waitFor("the judgement saved", () -> "成功提交评价".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> saved = evaluation(seller.getId());
        // This rating is stored with type 20 and 5 stars.
        assertEquals(20, ((Number) saved.get("type")).intValue());
        assertEquals(5, ((Number) saved.get("evaluate")).intValue());
    }

    @Test
    public void anAdviceIsSentAndAnEmptyOneRefused() {
        UserBean user = signIn("13930000606", 10);
        JudgeAnFeedbackActivity screen = Robolectric.buildActivity(JudgeAnFeedbackActivity.class).setup().get();
        View advice = screen.getSupportFragmentManager().getFragments().get(1).getView();
        // An empty advice is refused with a toast before anything is sent.
        advice.findViewById(R.id.advice_bot_sumbit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) advice.findViewById(R.id.advice_cen_input)).setText("希望增加夜间看房");
        advice.findViewById(R.id.advice_bot_sumbit).performClick();
        waitFor("the advice sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server's proposals row for this user holds the advice text.
        assertEquals("希望增加夜间看房", row("proposals", "userId", user.getId()).get("content"));
    }
}
