/*
 * Covers the about screen and the upgrade check reached from it and from the mine tab.
 * startUpCheck runs the app's initializer and idles the main looper for three seconds so the
 * start-up check can answer before a test asks again. BackendServer.publishVersion sets the
 * versions the server offers. Each test that raises the version restores 1.6.0 in a finally block
 * so later tests see no update.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.application.InitializeProvider;
import com.qx1024.userofeasyhousing.activity.login.AgreemnetActivity;
import com.qx1024.userofeasyhousing.fragment.home.MineFragment;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutJobsTest extends MineTestBase {

    /** The app's start-up upgrade check (after the tips were agreed to), answered. */
    private static void startUpCheck() {
        // init runs on the test's Application object, as at app start.
        new InitializeProvider().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aboutShowsTheVersionCallsTheHotlineOpensTheAgreementsAndHasNoUpdate() {
        signIn("13930000801", 10);
        startUpCheck();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The label ends with V1.6.0, the same version publishVersion restores.
        assertTrue(((TextView) about.findViewById(R.id.about_item_version)).getText().toString().endsWith(" V1.6.0"));

        about.findViewById(R.id.about_item_service).performClick();
        // The hotline dialog's confirm button starts a dial intent, recorded by the activity's
        // shadow.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55550100", dial.getData().toString());

        about.findViewById(R.id.about_item_agreen).performClick();
        // The user agreement is opened with openType 10 and the privacy policy with 20.
        assertEquals(10, shadowOf(about).getNextStartedActivity().getIntExtra("openType", 0));
        about.findViewById(R.id.about_item_screat).performClick();
        Intent privacy = started(about, AgreemnetActivity.class);
        assertEquals(20, privacy.getIntExtra("openType", 0));

        // Each poll taps the button again, so the check is retried until its toast reports no
        // update.
        waitFor("the start-up check", () -> {
            about.findViewById(R.id.about_item_checkupdate).performClick();
            return "无更新".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void checkingForAnUpdateOnTheMineTabOffersTheNewerVersion() {
        signIn("13930000802", 10);
        startUpCheck();
        // 1.7.1 is published after the start-up check, so the offer can only come from the mine
        // tab's tap.
        BackendServer.publishVersion("1.6.0", "1.7.1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(4, false);
            // The fragment at index 4 is taken as the mine tab, the same page shown above.
            View mine = ((MineFragment) main.getSupportFragmentManager().getFragments().get(4)).getView();
            mine.findViewById(R.id.mine_item_checkupdate).performClick();
            waitFor("the update offer", () -> dialogTexts().contains("V1.7.1"));
        } finally {
            BackendServer.publishVersion("1.6.0", "1.6.0");
        }
    }

    @Test
    public void checkingForAnUpdateOnAboutOffersTheNewerVersionThere() {
        signIn("13930000803", 10);
        // Publishing before startUpCheck lets the start-up check itself see 1.7.2; getUpgradeInfo
        // is non-null once it has answered.
        BackendServer.publishVersion("1.6.0", "1.7.2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            startUpCheck();
            waitFor("the start-up check", () -> Beta.getUpgradeInfo() != null);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(4, false);
            ((MineFragment) main.getSupportFragmentManager().getFragments().get(4)).getView().findViewById(R.id.mine_item_aboutus).performClick();
            // next returns the about screen started by the mine tab's item.
            AboutActivity about = next(main, AboutActivity.class);
            about.findViewById(R.id.about_item_checkupdate).performClick();
            waitFor("the update offer", () -> dialogTexts().contains("请升级APP至版本V1.7.2"));
            // The dialog's base context is the about activity, so the offer is shown over that
            // screen.
            assertSame(about, ((ContextWrapper) dialog().getContext()).getBaseContext());
        } finally {
            BackendServer.publishVersion("1.6.0", "1.6.0");
        }
    }
}
