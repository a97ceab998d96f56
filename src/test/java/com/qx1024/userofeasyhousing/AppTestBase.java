package com.qx1024.userofeasyhousing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.qx1024.userofeasyhousing.activity.component.location.LocationService;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIClient;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the local backend replacement the app is pointed at (the qx.server
 * setting), a wait that runs the main looper while the server answers, the next screen an activity
 * started, a signed-in user, houses and paid orders made through the app's own calls, the server's
 * rows, the dialogs shown, and the phone's position.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The service city of the server's seed data. */
    protected static final String CITY = "武汉市";

    protected static final WebServiceApi API = WebServiceApi.getInstance();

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

    /**
     * A fresh Glide: the one of earlier tests holds their pending picture loads, and would hold every
     * later load of the same picture. It isn't shut down, as the screens of earlier tests still load with it.
     */
    @Before
    public void freshGlide() throws Exception {
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    /**
     * Runs what the test's screens left queued while the app is still there, until no call to the
     * server and no picture load is left in flight: an answer that came after the test would run its
     * screen's code while Robolectric sets up the next test, before that test has an application.
     */
    @After
    public void idleLeftovers() {
        waitFor("the calls and picture loads in flight", () -> inFlight() == 0);
        idle();
    }

    /** The calls of APIClient's OkHttp client and the loads of Glide's engine not yet answered, and answers not yet run. */
    protected static int inFlight() {
        try {
            int n = 0;
            Object service = field(APIClient.getInstance(), APIClient.class, "apiService");
            if (service != null) {
                InvocationHandler handler = Proxy.getInvocationHandler(service);
                for (Field f : handler.getClass().getDeclaredFields()) {
                    if (f.getType() == Retrofit.class) {
                        f.setAccessible(true);
                        Dispatcher calls = ((OkHttpClient) ((Retrofit) f.get(handler)).callFactory()).dispatcher();
                        n += calls.runningCallsCount() + calls.queuedCallsCount();
                    }
                }
            }
            Object glide = field(null, Glide.class, "glide");
            if (glide != null) {
                Object jobs = field(field(glide, Glide.class, "engine"), Engine.class, "jobs");
                n += ((Map<?, ?>) field(jobs, jobs.getClass(), "jobs")).size() + ((Map<?, ?>) field(jobs, jobs.getClass(), "onlyCacheJobs")).size();
            }
            // a call counts until its answer, posted before OkHttp lets it go, has run on the main thread
            return n + (shadowOf(Looper.getMainLooper()).isIdle() ? 0 : 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferencesUtils prefs() {
        return SharedPreferencesUtils.getInstance();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 30 s (a busy machine answers slowly). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** The intent of the screen an activity started last (not created), checked for its class. */
    protected static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen an activity started last, created and shown as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The screen an activity starts once the server has answered. */
    protected static <T extends Activity> T await(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /**
     * Taps a view until it starts a screen: HusDetailActivity.isDoubleClick drops a tap that comes
     * within a second of the last one (another test's, too).
     */
    protected static void tapUntilStarted(Activity from, View view) {
        waitFor("a screen from the tap", () -> {
            view.performClick();
            return shadowOf(from).peekNextStartedActivity() != null;
        });
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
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

    /** What the server answers for a page or file the app opens (a web view keeps the part after #); fails unless 200. */
    protected static String fetch(String url) {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, r.code());
            return r.body().string();
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }

    /**
     * Registers a new user with a text-message code, in a service city, with a role (10 buyer, 20
     * seller), and keeps the login as LoginActivity does.
     */
    protected static UserBean signIn(String mobile, int role) {
        call(l -> API.userSendVerycode(l, mobile, 10));
        call(l -> API.checkVerCode(l, BackendServer.lastCode(mobile), mobile, 10));
        UserBean user = call(l -> API.userRegist(l, "", mobile, 20, 10)).data.user;
        prefs().putBoolean("easy_u_3_isLogin", true);
        prefs().putLong("easy_u_3_lastlogintime", new Date().getTime());
        prefs().putUser(user);
        call(l -> API.userChangeType(l, role));
        prefs().putInt("easy_u_3_type", role);
        call(l -> API.userChangeCity(l, CITY));
        prefs().putString("easy_u_3_city", CITY);
        com.qx1024.userofeasyhousing.util.location.LocationManager.getLocationManager().updateUserLcaCache(CITY);
        return user;
    }

    /** Back to an earlier user's login (the server keeps its token and role). */
    protected static void useLogin(UserBean user, int role) {
        prefs().putUser(user);
        prefs().putInt("easy_u_3_type", role);
        prefs().putInt("easy_u_3_isPassword", user.getSurname() == null || user.getSurname().isEmpty() ? 0 : 1);
    }

    /**
     * A house the signed-in seller adds through the app's own call, still under review: in a community
     * the server knows, with its district, street and position; fields are more name, value pairs.
     */
    protected static HouseBean addHouse(String community, String... fields) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", prefs().getInt("easy_u_3_id") + "");
        p.put("city", CITY);
        p.put("community", community);
        // the district, street and community as the form's wheels send them (regionId the district, districtId the street)
        BackendServer.rows("regions").stream().filter(r -> community.equals(r.get("name"))).findFirst().ifPresent(c -> {
            Map<String, Object> street = row("regions", "id", c.get("pId"));
            Map<String, Object> district = row("regions", "id", street.get("pId"));
            p.put("region", district.get("name") + "-" + street.get("name"));
            p.put("regionId", district.get("id") + "");
            p.put("districtId", street.get("id") + "");
            p.put("communityId", c.get("id") + "");
            p.put("latitude", c.get("latitude") + "");
            p.put("longitude", c.get("longitude") + "");
        });
        p.put("roomNum", "1栋1单元101室");
        p.put("layout", "2室1厅1卫");
        p.put("area", "66");
        p.put("floor", "3");
        p.put("totalFloor", "6");
        p.put("purpose", "住宅");
        p.put("userImgs", "[]");
        p.put("cover", "");
        for (int k = 0; k < fields.length; k += 2) {
            p.put(fields[k], fields[k + 1]);
        }
        HouseBean house = call(l -> API.addNewHouse(l, p)).data.house;
        assertNotNull(house);
        return house;
    }

    /** A house the signed-in seller adds (see addHouse), published by staff review. */
    protected static HouseBean publishedHouse(String community, String... fields) {
        HouseBean house = addHouse(community, fields);
        assertTrue(BackendServer.publishHouse(house.getId()));
        return house;
    }

    /**
     * The lock staff installed on the signed-in owner's house once the owner paid its deposit and
     * asked for it through the app: the lock row (lockCode, secretKey, password, houseId).
     */
    protected static Map<String, Object> installLock(HouseBean house) {
        pay(l -> API.wechatGetSellMarginOrder(l, 500, Collections.singletonList(house.getId()), 0, 0));
        call(l -> API.editHouseLock(l, house.getId(), 10, "", ""));
        Map<String, Object> lock = BackendServer.installLock(house.getId());
        assertNotNull(lock);
        return lock;
    }

    /**
     * A new buyer takes the signed-in seller's asking price for a house: both pay a trade-margin unit,
     * then the buyer deals through the app's call. The buyer stays signed in.
     */
    protected static void deal(int houseId, String buyerMobile) {
        pay(l -> API.wechatGetSellMarginOrder(l, 0, null, 1, 5000));
        signIn(buyerMobile, 10);
        pay(l -> API.wechatGetBuyMarginOrder(l, 0, 1, 5000));
        int offer = ((Number) row("offers", "houseId", houseId).get("id")).intValue();
        call(l -> API.userDealHouse(l, houseId, offer));
    }

    /** Orders through the app's call, then settles the order (see settleLastOrder). */
    protected static void pay(Consumer<APICallback.OnResposeListener> order) {
        call(order);
        settleLastOrder();
    }

    /** Settles the signed-in user's last unpaid order as the payment provider's notice would (only tests settle money). */
    protected static void settleLastOrder() {
        int user = prefs().getInt("easy_u_3_id");
        List<Map<String, Object>> orders = BackendServer.rows("orders");
        for (int k = orders.size() - 1; k >= 0; k--) {
            Map<String, Object> o = orders.get(k);
            if (((Number) o.get("userId")).intValue() == user && "unpaid".equals(o.get("status"))) {
                assertTrue(BackendServer.payOrder((String) o.get("orderNo")));
                return;
            }
        }
        fail("no unpaid order of user " + user);
    }

    /** A copy of the first row of a server table whose field holds the value. */
    protected static Map<String, Object> row(String table, String field, Object value) {
        for (Map<String, Object> r : BackendServer.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " row with " + field + " " + value);
    }

    /** The dialog shown last. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d;
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    protected static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Taps the view of the last dialog that shows this text. */
    protected static void tapInDialog(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in " + dialogTexts(), v);
        v.performClick();
        idle();
    }

    /** Taps the positive button of the last dialog, an alert dialog. */
    protected static void positive() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The visible text view under a view that shows this text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location allowed and the GPS on, as the screens check before they locate. */
    protected static void gpsOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The phone's position, as the GPS and the network report it to the location service. */
    protected static void standAt(double lat, double lng) {
        gpsOn();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps()).setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(gps()).setProviderEnabled(provider, true);
            shadowOf(gps()).setLastKnownLocation(provider, here);
        }
    }

    /** Runs the location service a screen started. */
    protected static void locate(Activity screen) {
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        idle();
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
