/*
 * Launches CommingActivity with a login already stored in SharedPreferencesUtils and reads which
 * screen it starts after the splash. MainActivity means the login was kept; LoginActivity means it
 * was dropped. The @Before method marks the tips as agreed and the slides as seen, and grants the
 * phone-state permission, so the splash goes straight to routing. It also stores a fixed request
 * time of 1000, which the first test checks is still unchanged after the wipe.
 */
package com.qx1024.userofeasyhousing.activity.comming;

import android.Manifest;
import android.os.Looper;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.bean.SymtemConfig;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At start-up a kept login is dropped when it came from another server or is older than the
 * configured number of days (1 or less meaning 90); the app's own flags stay.
 */
public class LoginKeptAtStartTest extends AppTestBase {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    /**
     * This is the same singleton that CommingActivity reads, so values written here are what it
     * routes on.
     */
    private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();

    @Before
    public void agreedBefore() {
        prefs.putBoolean("is_agree_tips", true);
        prefs.putBoolean("isshowsplashpage", true);
        prefs.putLong("last_request_time_millis", 1000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The screen the launcher routes to after its 3 s splash. */
    private String start() {
        // Each call builds a fresh CommingActivity, so every loop case runs the whole routing
        // again.
        CommingActivity start = Robolectric.buildActivity(CommingActivity.class).setup().get();
        // Advancing the main looper by 3 s lets the delayed routing after the splash run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aLoginFromAnotherServerIsWipedWithTheCacheButTheAppsFlagsStay() {
        // After signing in, both the token and the host it came from are stored, the host under
        // lastserverurl.
        UserBean user = signIn("13960000011", 20);
        assertEquals(user.getToken(), prefs.getUser().getToken());
        assertEquals(Urls.getBaseHost(), prefs.getString("lastserverurl"));
        ACache.get(RuntimeEnvironment.getApplication()).put("homeadbeans", new ArrayList<>(Arrays.asList("ad")));
        assertEquals(Arrays.asList("ad"), ACache.get(RuntimeEnvironment.getApplication()).getAsObject("homeadbeans"));
        // The stored host matches Urls.getBaseHost(), so the login is kept.
        assertEquals(MainActivity.class.getName(), start());

        // The same login, kept from the production server.
        prefs.putString("lastserverurl", Urls.PRODUC_HOST);
        // Only lastserverurl changed since the check above, so this drop to login comes from the
        // host mismatch alone.
        assertEquals(LoginActivity.class.getName(), start());
        // The wipe clears the login flag, the user id, the token and the ACache entry, while the
        // three flags set in @Before keep their values.
        assertFalse(prefs.getBoolean("easy_u_3_isLogin"));
        assertEquals(0, prefs.getUser().getId());
        assertEquals("", prefs.getUser().getToken());
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsObject("homeadbeans"));
        assertTrue(prefs.getBoolean("is_agree_tips"));
        assertTrue(prefs.getBoolean("isshowsplashpage"));
        assertEquals(1000L, prefs.getLong("last_request_time_millis"));
    }

    @Test
    public void aLoginExpiresAfterTheConfiguredDaysAndOneDayOrLessMeansNinety() {
        // One config object is reused for every case; only userLoginNum changes.
        SymtemConfig config = new SymtemConfig();
        long[][] cases = {
                // userLoginNum, days since the last login, 1 if still logged in
                {1, 89, 1}, {1, 91, 0}, {120, 100, 1}, {30, 31, 0}};
        // Traced: with {1, 89}, a value of 1 means a 90-day limit, and 89 < 90, so the login is
        // kept. With {1, 91}, 91 > 90, so it is dropped. With {120, 100}, 100 < 120, so it is
        // kept. With {30, 31}, 31 > 30, so it is dropped.
        for (long[] c : cases) {
            config.setUserLoginNum((int) c[0]);
            prefs.putSysCofig(config);
            // The login is rewritten in each case because a dropped case clears it. A city and
            // role 10 are set so that a kept login reaches MainActivity instead of city or role
            // selection.
            prefs.putBoolean("easy_u_3_isLogin", true);
            prefs.putLong("easy_u_3_lastlogintime", System.currentTimeMillis() - c[1] * DAY);
            prefs.putString("easy_u_3_city", CITY);
            prefs.putInt("easy_u_3_type", 10);
            String expected = (c[2] == 1 ? MainActivity.class : LoginActivity.class).getName();
            assertEquals("userLoginNum " + c[0] + ", " + c[1] + " days", expected, start());
        }
    }
}
