package com.qx1024.userofeasyhousing.activity.scanhouse;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.qx1024.locksim.SmartLock;
import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.tools.ScannerActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.util.appmanager.AppManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.Map;
import java.util.Timer;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the viewing tests share: owners and viewers in the 1394 range, houses with a smart lock that
 * staff installed at the owner's request, the look deposit, and the lock stand-in within the
 * phone's radio range through Robolectric's Bluetooth shadows.
 */
public abstract class LockTestBase extends AppTestBase {

    private static int seq;

    /**
     * A viewing screen's clocks run on timer threads of their own, and the screens are never
     * destroyed here: they stop with the test, before they can post into the next one's start.
     */
    @After
    public void stopViewingClocks() throws ReflectiveOperationException {
        for (Object screen : (List<?>) field(null, AppManager.class, "activityStack")) {
            if (screen instanceof ScanHouseActivity) {
                for (String clock : new String[]{"timer", "refreshTimer"}) {
                    Timer timer = (Timer) field(screen, ScanHouseActivity.class, clock);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
    }

    /** A new user whose mobile starts with the given 1394 prefix (7 digits, e.g. "1394100"). */
    protected static UserBean user(String prefix, int role) {
        UserBean user = signIn(prefix + String.format("%04d", ++seq), role);
        prefs().putInt("easy_u_3_isPassword", 1);
        return user;
    }

    /** A house of the signed-in owner in 光谷花园, a room of its own with fittings, published by staff. */
    protected static HouseBean gardenHouse() {
        return publishedHouse("光谷花园", "roomNum", "9栋1单元" + (100 + seq) + "室", "layout", "3室2厅1卫", "area", "96",
                "equipAll", "[\"空调\",\"冰箱\"]");
    }

    /** A garden house of the signed-in owner with a lock staff installed: the lock row (see installLock). */
    protected static Map<String, Object> lockedHouse() {
        return installLock(gardenHouse());
    }

    protected static int houseId(Map<String, Object> lock) {
        return ((Number) lock.get("houseId")).intValue();
    }

    /** A house of a new owner with a lock, then a new viewer signed in, look deposit paid, phone ready: the lock row. */
    protected static Map<String, Object> readyToView(String prefix) {
        user(prefix, 20);
        Map<String, Object> lock = lockedHouse();
        user(prefix, 10);
        payLookDeposit();
        phoneReady();
        return lock;
    }

    /** The stand-in of a lock row's lock, at the radio address A4:C1:38:94:00:nn. */
    protected static SmartLock device(Map<String, Object> lock, int nn) {
        return new SmartLock((String) lock.get("lockCode"), (String) lock.get("secretKey"), String.format("A4:C1:38:94:00:%02d", nn));
    }

    /** The signed-in viewer's look deposit, ordered through the app's call and paid as the provider's notice would. */
    protected static void payLookDeposit() {
        pay(l -> API.wechatGetBuyMarginOrder(l, 200, 0, 0));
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

    /** The viewing screen as the Home tab's scan button, then the QR scanner, start it for a scanned lock code. */
    protected static ScanHouseActivity scanFromHome(String lockCode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the Home tab", () -> main.findViewById(R.id.home_top_scan) != null);
        main.findViewById(R.id.home_top_scan).performClick();
        ScannerActivity scanner = next(main, ScannerActivity.class);
        scanner.onScanQRCodeSuccess(lockCode);
        return next(scanner, ScanHouseActivity.class);
    }

    protected static String tips(ScanHouseActivity screen) {
        return ((TextView) screen.findViewById(R.id.lock_process_tips)).getText().toString();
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
}
