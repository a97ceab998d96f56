package com.qx1024.userofeasyhousing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the local backend replacement the app is pointed at (the qx.server
 * setting), a wait that runs the main looper while the server answers, the next screen an activity
 * started, and a signed-in user made through the app's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The service city of the server's seed data. */
    protected static final String CITY = "武汉市";

    @BeforeClass
    public static void startServer() throws IOException {
        System.setProperty(BackendServer.PROPERTY, BackendServer.start());
    }

    /** A fresh default bus: the screens of earlier tests, never destroyed here, are still subscribed to it. */
    @Before
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** ToastUtil's one shared toast would keep showing through an earlier test's application. */
    @Before
    public void freshToast() {
        ToastUtil.mToast = null;
    }

    /** Runs what the test's screens left queued (a layout pass) while the app is still there. */
    @After
    public void idleLeftovers() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            SystemClock.sleep(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen an activity started last, created and shown as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Calls the backend through WebServiceApi and waits for its answer; fails on a refusal. */
    protected static APIResponse call(Consumer<APICallback.OnResposeListener> request) {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new APICallback.OnResposeListener() {
            @Override
            public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                result.set(apiResponse);
            }

            @Override
            public void OnErrorData(String msg, int statue, Integer tag) {
                result.set(msg + " (" + statue + ")");
            }

            @Override
            public void OnFailureData(String errMsg, Integer tag) {
                result.set("failure " + errMsg);
            }

            @Override
            public void onFinishData(Integer tag, int resultType) {
            }
        });
        waitFor("the backend's answer", () -> result.get() != null);
        if (!(result.get() instanceof APIResponse)) {
            fail("refused: " + result.get());
        }
        return (APIResponse) result.get();
    }

    /**
     * Registers a new user with a text-message code, in a service city, with a role (10 buyer, 20
     * seller), and keeps the login as LoginActivity does.
     */
    protected static UserBean signIn(String mobile, int role) {
        WebServiceApi api = WebServiceApi.getInstance();
        call(l -> api.userSendVerycode(l, mobile, 10));
        call(l -> api.checkVerCode(l, BackendServer.lastCode(mobile), mobile, 10));
        UserBean user = call(l -> api.userRegist(l, "", mobile, 20, 10)).data.user;
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
        prefs.putBoolean("easy_u_3_isLogin", true);
        prefs.putLong("easy_u_3_lastlogintime", new Date().getTime());
        prefs.putUser(user);
        call(l -> api.userChangeType(l, role));
        prefs.putInt("easy_u_3_type", role);
        call(l -> api.userChangeCity(l, CITY));
        prefs.putString("easy_u_3_city", CITY);
        LocationManager.getLocationManager().updateUserLcaCache(CITY);
        return user;
    }

    /** The texts of the visible text views under a view, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
