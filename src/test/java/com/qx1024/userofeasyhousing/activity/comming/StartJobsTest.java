/*
 * Walks CommingActivity's first-start path and the screens it hands over to: the tips dialog, the
 * phone-state permission, UpdateVersionService, the slides, then login or the signed-in tabs. Each
 * test builds CommingActivity and drives it by clicking views or calling
 * onRequestPermissionsResult directly. It then advances the main looper past the 3 s splash and
 * reads the next started activity or service from the shadow. Flags in prefs() decide which steps
 * run, so a test that skips steps sets them before building the activity.
 */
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
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.activity.tools.CitySelectActivity;
import com.qx1024.userofeasyhousing.constant.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobsTest extends AppTestBase {

    @Test
    public void firstLaunchAgreesAsksForThePhoneThenGoesThroughTheSlidesToLogin() {
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        // On a first launch, setup() has already shown the tips as a dialog fragment under the
        // TIPS tag.
        TipsDialog tips = (TipsDialog) start.getSupportFragmentManager().findFragmentByTag("TIPS");
        assertTrue(tips.getDialog().isShowing());

        // Agreeing stores is_agree_tips and then asks for READ_PHONE_STATE.
        tips.getDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(prefs().getBoolean("is_agree_tips"));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(start).getNextStartedActivity(); // the system's permission prompt

        // The answer is given directly with request code 101. Even a denial goes on to start the
        // version service.
        start.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent version = shadowOf(start).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), version.getComponent().getClassName());
        // Robolectric only records startService, so the service is created and given a start
        // command here: no flags, start id 1.
        Robolectric.buildService(UpdateVersionService.class, version).create().startCommand(0, 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CommingSlideActivity slides = next(start, CommingSlideActivity.class);
        // Reaching the slides has set isshowsplashpage.
        assertTrue(prefs().getBoolean("isshowsplashpage"));

        ViewPager pager = slides.findViewById(R.id.comming_slide_vp);
        // Jumping to page 2 without a smooth scroll and then idling lets the pager lay out its
        // pages; the last child's image is the one clicked to reach login.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.comming_slide_img).performClick();
        next(slides, LoginActivity.class);
    }

    @Test
    public void anInterruptedPhonePermissionRequestStillGoesOnToTheSlides() {
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        ((TipsDialog) start.getSupportFragmentManager().findFragmentByTag("TIPS")).getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(start).getNextStartedActivity(); // the system's permission prompt

        // Empty arrays stand for a request that was interrupted; the splash still moves on to the
        // slides.
        start.onRequestPermissionsResult(101, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(start, CommingSlideActivity.class);
    }

    @Test
    public void aSignedInUserWithACityAndARoleLandsOnTheFiveTabs() {
        // The stored login, the set flags and the granted permission together make the splash
        // route straight to MainActivity.
        signIn("13900001001", 10);
        prefs().putBoolean("is_agree_tips", true);
        prefs().putBoolean("isshowsplashpage", true);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = next(start, MainActivity.class);

        RecyclerView tabs = main.findViewById(R.id.main_bot_navi);
        // The bar fills asynchronously, so the test waits for five items and then compares the
        // joined texts from the label 咨询 onward.
        waitFor("the tabs", () -> tabs.getChildCount() == 5);
        assertEquals("咨询 | 消息 | 行情 | 我的 | ", texts(tabs).substring(texts(tabs).indexOf("咨询")));
    }

    @Test
    public void theUserAgreementOpensFromTheTipsDialog() {
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        TipsDialog tips = (TipsDialog) start.getSupportFragmentManager().findFragmentByTag("TIPS");
        TextView text = tips.getDialog().findViewById(R.id.tv_context);
        // getSpans(96, 103) returns the clickable spans that cover those character offsets of the
        // tips text; clicking the first one opens the agreement.
        ClickableSpan[] links = ((Spannable) text.getText()).getSpans(96, 103, ClickableSpan.class);
        links[0].onClick(text);

        AgreemnetActivity agreement = next(start, AgreemnetActivity.class);
        RecyclerView items = agreement.findViewById(R.id.use_protocol_rcl);
        // The agreement's sections load asynchronously, so the test waits for at least one row.
        waitFor("the agreement's sections", () -> items.getChildCount() > 0);
        assertTrue(texts(items).length() > 0);
    }

    @Test
    public void disagreeingWithTheTipsClosesTheApp() {
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        TipsDialog tips = (TipsDialog) start.getSupportFragmentManager().findFragmentByTag("TIPS");
        // Refusing finishes the splash without storing agreement and without asking for any
        // permission.
        tips.getDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(start.isFinishing());
        assertFalse(prefs().getBoolean("is_agree_tips"));
        assertNull(shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void thePhoneStateIsAskedForAtMostOnceADay() {
        prefs().putBoolean("is_agree_tips", true);
        // One hour since the last request is inside the one-day gap, so nothing is asked, though
        // the version service still starts.
        prefs().putLong("last_request_time_millis", System.currentTimeMillis() - 3600000L);
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        assertNull(shadowOf(start).getLastRequestedPermission());
        assertEquals(UpdateVersionService.class.getName(), shadowOf(start).getNextStartedService().getComponent().getClassName());

        // A day and a minute ago is past the gap, so the permission is asked for again and the
        // stored time moves to now, within a minute.
        prefs().putLong("last_request_time_millis", System.currentTimeMillis() - 86400000L - 60000L);
        CommingActivity again = Robolectric.buildActivity(CommingActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(System.currentTimeMillis() - prefs().getLong("last_request_time_millis") < 60000L);
    }

    @Test
    public void theVersionCheckWarnsOfANewVersionAndStopsAVersionBelowTheMinimum() {
        LoginActivity open = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent check = new Intent(open, UpdateVersionService.class);
        try {
            // With a first argument of 1.5.0 only a toast warns and the screen stays open; raising
            // it to 1.7.0 finishes the screen and opens the download page.
            BackendServer.publishVersion("1.5.0", "1.7.0");
            Robolectric.buildService(UpdateVersionService.class, check).create().startCommand(0, 1);
            waitFor("the warning", () -> "发布新版本了，请尽快下载安装新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(open.isFinishing());

            BackendServer.publishVersion("1.7.0", "1.7.0");
            Robolectric.buildService(UpdateVersionService.class, check).create().startCommand(0, 1);
            waitFor("the forced update", open::isFinishing);
            Intent download = shadowOf(open).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(Urls.BASE_URL_APK, download.getDataString());
            // the download page links the newest package
            String apk = BackendServer.host() + "/files/app-1.7.0.apk";
            // The download URL is fetched, then the package it links to, to check that the page
            // points at the 1.7.0 package.
            assertTrue(fetch(download.getDataString()).contains("<a href=\"" + apk + "\">"));
            assertTrue(fetch(apk).startsWith("userofeasyhousing 1.7.0"));
        } finally {
            // Both versions are set back to 1.6.0 even when an assertion fails, so later tests do
            // not see an update.
            BackendServer.publishVersion("1.6.0", "1.6.0");
        }
    }

    @Test
    public void theSplashAsksForACityThenARoleBeforeTheTabs() {
        // a stale or foreign login: LoginKeptAtStartTest
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // An empty city sends the user to city selection with the initial-city action; once a city
        // is set, role 0 sends the user to role selection.
        Intent city = route("", 10);
        assertEquals(CitySelectActivity.class.getName(), city.getComponent().getClassName());
        assertEquals(CitySelectActivity.ACTION_INITCITY, city.getIntExtra("intentAction", 0));
        assertEquals(RoleActivity.class.getName(), route(CITY, 0).getComponent().getClassName());
    }

    /**
     * Each call writes a fresh login with the current time, so the age check keeps it and only the
     * city and role decide the route; the splash must have finished after routing.
     */
    private static Intent route(String city, int role) {
        prefs().putBoolean("is_agree_tips", true);
        prefs().putBoolean("isshowsplashpage", true);
        prefs().putBoolean("easy_u_3_isLogin", true);
        prefs().putLong("easy_u_3_lastlogintime", System.currentTimeMillis());
        prefs().putString("easy_u_3_city", city);
        prefs().putInt("easy_u_3_type", role);
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }
}
