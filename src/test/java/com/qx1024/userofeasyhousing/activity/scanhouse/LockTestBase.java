package com.qx1024.userofeasyhousing.activity.scanhouse;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.qx1024.locksim.SmartLock;
import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.tools.ScannerActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the viewing tests share: owners and viewers in the 1394 range, houses with a smart lock that
 * staff installed at the owner's request, the look deposit, and the lock stand-in within the
 * phone's radio range through Robolectric's Bluetooth shadows.
 */
public abstract class LockTestBase extends AppTestBase {

    private static int seq;

    /** A new user whose mobile starts with the given 1394 prefix (7 digits, e.g. "1394100"). */
    protected static UserBean user(String prefix, int role) {
        UserBean user = signIn(prefix + String.format("%04d", ++seq), role);
        SharedPreferencesUtils.getInstance().putInt("easy_u_3_isPassword", 1);
        return user;
    }

    /** A house of the signed-in owner in 光谷花园 (community 12, street 8, district 4), published by staff. */
    protected static HouseBean publishedHouse() {
        Map<String, String> p = new HashMap<>();
        p.put("userId", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        p.put("city", CITY);
        p.put("region", "洪山区-关山街道");
        p.put("districtId", "4");
        p.put("regionId", "8");
        p.put("community", "光谷花园");
        p.put("communityId", "12");
        p.put("roomNum", "9栋1单元" + (100 + seq) + "室");
        p.put("layout", "3室2厅1卫");
        p.put("area", "96");
        p.put("latitude", "30.49302");
        p.put("longitude", "114.410117");
        p.put("userImgs", "[]");
        p.put("equipAll", "[\"空调\",\"冰箱\"]");
        HouseBean house = call(l -> WebServiceApi.getInstance().addNewHouse(l, p)).data.house;
        BackendServer.publishHouse(house.getId());
        return house;
    }

    /**
     * A house of the signed-in owner whose lock staff installed after the owner paid the lock
     * deposit and asked for it through the app: the lock row (lockCode, secretKey, password, houseId).
     */
    protected static Map<String, Object> lockedHouse() {
        WebServiceApi api = WebServiceApi.getInstance();
        HouseBean house = publishedHouse();
        pay(l -> api.wechatGetSellMarginOrder(l, 500, java.util.Collections.singletonList(house.getId()), 0, 0));
        call(l -> api.editHouseLock(l, house.getId(), 10, "", ""));
        Map<String, Object> lock = BackendServer.installLock(house.getId());
        assertNotNull(lock);
        return lock;
    }

    protected static int houseId(Map<String, Object> lock) {
        return ((Number) lock.get("houseId")).intValue();
    }

    /** The signed-in viewer's look deposit, ordered through the app's call and paid as the provider's notice would. */
    protected static void payLookDeposit() {
        pay(l -> WebServiceApi.getInstance().wechatGetBuyMarginOrder(l, 200, 0, 0));
    }

    /** Orders through the app's call, then settles the order as the payment provider's notice would. */
    protected static void pay(Consumer<APICallback.OnResposeListener> order) {
        call(order);
        List<Map<String, Object>> orders = BackendServer.rows("orders");
        if (!BackendServer.payOrder((String) orders.get(orders.size() - 1).get("orderNo"))) {
            fail("the order was not paid");
        }
    }

    /** Location granted, Bluetooth LE present and on. */
    protected static void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
    }

    protected static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * The lock within range: it answers a connection with its GATT service and stands between the
     * platform and the app's GATT callback; once the app scans it advertises.
     */
    protected static void lockNearby(SmartLock lock) {
        BluetoothDevice device = adapter().getRemoteDevice(lock.address());
        shadowOf(device).setName(lock.name());
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(lock.service());
            shadow.allowCharacteristicNotification(lock.indicateCharacteristic());
            shadow.setGattCallback(lock.link(shadow.getGattCallback()));
            shadow.notifyConnection(lock.address());
        });
        waitFor("the app's Bluetooth scan", () -> !shadowOf(adapter()).getLeScanCallbacks().isEmpty());
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, lock.advertisement());
        }
    }

    /** The viewing screen as the QR scanner starts it for a scanned lock code. */
    protected static ScanHouseActivity scan(String lockCode) {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        scanner.onScanQRCodeSuccess(lockCode);
        return next(scanner, ScanHouseActivity.class);
    }

    protected static String tips(ScanHouseActivity screen) {
        return ((TextView) screen.findViewById(R.id.lock_process_tips)).getText().toString();
    }

    protected static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Taps the view of the showing dialog that reads this text. */
    protected static void tapInDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in " + dialogTexts(), v);
        v.performClick();
        waitFor("the tap", () -> true);
    }

    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The server's viewings of a house. */
    protected static List<Map<String, Object>> looks(int houseId) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : BackendServer.rows("looks")) {
            if (((Number) r.get("houseId")).intValue() == houseId) {
                out.add(r);
            }
        }
        return out;
    }

    protected static Intent started(ScanHouseActivity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
