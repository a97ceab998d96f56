/*
 * Drives MainActivity under Robolectric against the local stub backend, each test under its own
 * new mobile number so the server keeps the users apart. The first test checks that opening the
 * main screen after a sign-in finishes an open login screen, stores the system, city and task
 * configs the server sends, and moves the pager when a bottom tab is tapped. The second test
 * checks that a payment left as a sticky event is taken up when MainActivity starts, and is sent
 * through the real-name screen first.
 */
package com.qx1024.userofeasyhousing.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserNameAndPassActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.event.PayCrossMainStickEvent;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainJobsTest extends AppTestBase {

    @Test
    public void theMainScreenLoadsTheConfigsClosesTheLoginAndSwitchesTabs() {
        signIn("13900005001", 10);
        // The login screen is built before the main screen so that creating MainActivity has an
        // open LoginActivity to finish.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(login.isFinishing());

        // The three configs are stored by separate answers in two places: the city price and
        // sysconfig in preferences, the task list in ACache. So the wait holds until all three are
        // present.
        waitFor("the configs", () -> !prefs().getString(Constant.CITYCASHPRICE).isEmpty()
                && ACache.get(main).getAsObject(Constant.CITYTASKCOFIGLIST) != null && !prefs().getString("sysconfig").isEmpty());
        // Both numbers come from the server's seed data: 90 login days and a cash price of 2000.
        assertEquals(90, prefs().getSysCofig().getUserLoginNum());
        assertEquals(2000, prefs().getCityCofig().getCashPrice(), 0.001);
        assertTrue(((List<?>) ACache.get(main).getAsObject(Constant.CITYTASKCOFIGLIST)).size() > 0);

        RecyclerView tabs = main.findViewById(R.id.main_bot_navi);
        // The tabs' RecyclerView lays out its children after setup, so the wait holds until all
        // five exist; child 3, the fourth tab, must move the ViewPager to page 3.
        waitFor("the tabs", () -> tabs.getChildCount() == 5);
        tabs.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
    }

    @Test
    public void aPaymentLeftByTheRoleGuideIsTakenUpAfterTheRealNameStep() {
        signIn("13900005003", 10);
        // as RoleGuidActivity's pay button leaves it before it opens the tabs
        Intent pay = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayMarginActivity.class).putExtra("intentAction", 10);
        // Sticky, so the event is still there when MainActivity registers on the fresh bus.
        EventBus.getDefault().postSticky(new PayCrossMainStickEvent(pay));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sticky event must be gone after start, or a later screen would take up the same
        // payment again.
        assertNull(EventBus.getDefault().getStickyEvent(PayCrossMainStickEvent.class));
        assertTrue(dialogTexts().contains("需要实名信息"));
        // Confirming the dialog must start UserNameAndPassActivity, carrying the original pay
        // intent under the "intent" extra.
        dialog().findViewById(R.id.dialog_commit).performClick();

        Intent next = started(main, UserNameAndPassActivity.class);
        assertEquals(PayMarginActivity.class.getName(), ((Intent) next.getParcelableExtra("intent")).getComponent().getClassName());
    }
}
