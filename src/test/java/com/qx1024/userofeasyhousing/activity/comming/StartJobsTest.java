package com.qx1024.userofeasyhousing.activity.comming;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.component.uploadhus.UpdateVersionService;
import com.qx1024.userofeasyhousing.activity.login.AgreemnetActivity;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobsTest extends AppTestBase {

    private static final SharedPreferencesUtils prefs() {
        return SharedPreferencesUtils.getInstance();
    }

    @Test
    public void firstLaunchAgreesAsksForThePhoneThenGoesThroughTheSlidesToLogin() {
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        TipsDialog tips = (TipsDialog) start.getSupportFragmentManager().findFragmentByTag("TIPS");
        assertTrue(tips.getDialog().isShowing());

        tips.getDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(prefs().getBoolean("is_agree_tips"));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(start).getNextStartedActivity(); // the system's permission prompt

        start.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent version = shadowOf(start).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), version.getComponent().getClassName());
        Robolectric.buildService(UpdateVersionService.class, version).create().startCommand(0, 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CommingSlideActivity slides = next(start, CommingSlideActivity.class);
        assertTrue(prefs().getBoolean("isshowsplashpage"));

        ViewPager pager = slides.findViewById(R.id.comming_slide_vp);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.comming_slide_img).performClick();
        next(slides, LoginActivity.class);
    }

    @Test
    public void aSignedInUserWithACityAndARoleLandsOnTheFiveTabs() {
        signIn("13900001001", 10);
        prefs().putBoolean("is_agree_tips", true);
        prefs().putBoolean("isshowsplashpage", true);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = next(start, MainActivity.class);

        RecyclerView tabs = main.findViewById(R.id.main_bot_navi);
        waitFor("the tabs", () -> tabs.getChildCount() == 5);
        assertEquals("咨询 | 消息 | 行情 | 我的 | ", texts(tabs).substring(texts(tabs).indexOf("咨询")));
    }

    @Test
    public void theUserAgreementOpensFromTheTipsDialog() {
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        TipsDialog tips = (TipsDialog) start.getSupportFragmentManager().findFragmentByTag("TIPS");
        TextView text = tips.getDialog().findViewById(R.id.tv_context);
        ClickableSpan[] links = ((Spannable) text.getText()).getSpans(96, 103, ClickableSpan.class);
        links[0].onClick(text);

        AgreemnetActivity agreement = next(start, AgreemnetActivity.class);
        RecyclerView items = agreement.findViewById(R.id.use_protocol_rcl);
        waitFor("the agreement's sections", () -> items.getChildCount() > 0);
        assertTrue(texts(items).length() > 0);
    }
}
