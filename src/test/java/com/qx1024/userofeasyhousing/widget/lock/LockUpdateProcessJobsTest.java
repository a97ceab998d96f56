package com.qx1024.userofeasyhousing.widget.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.qx1024.locksim.SmartLock;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.component.location.LocationService;
import com.qx1024.userofeasyhousing.activity.scanhouse.LockTestBase;
import com.qx1024.userofeasyhousing.activity.scanhouse.ScanHouseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unlock panel of a viewing: the password way when Bluetooth can't be used, and a lock that won't talk. */
public class LockUpdateProcessJobsTest extends LockTestBase {

    @Test
    public void withBluetoothOffTheViewerOpensWithTheKeypadPasswordAfterTurningOnGps() {
        user("1394110", 20);
        Map<String, Object> lock = lockedHouse();
        user("1394110", 10);
        payLookDeposit();
        phoneReady();
        shadowOf(adapter()).setEnabled(false);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        waitFor("the Bluetooth tip", () -> tips(screen).startsWith("蓝牙未开启"));
        screen.findViewById(R.id.lock_process_pwdunlock).performClick();
        assertEquals(screen.getString(R.string.lock_report_gps), tips(screen));
        screen.findViewById(R.id.lock_process_step).performClick();
        Intent settings = started(screen);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.49302);
        here.setLongitude(114.410117);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.lock_report_locating), tips(screen));
        Intent locating = shadowOf(screen).getNextStartedService();
        assertEquals(LocationService.class.getName(), locating.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, locating).create().startCommand(0, 1);

        TextView password = screen.findViewById(R.id.lock_process_password);
        waitFor("the keypad password", () -> password.getVisibility() == View.VISIBLE);
        assertEquals(lock.get("password"), password.getText().toString());
        waitFor("the viewing on the server", () -> looks(houseId(lock)).size() == 1);
        screen.findViewById(R.id.lock_process_step).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_hus_husequipll).getVisibility());
    }

    @Test
    public void aLockThatRefusesTheServersKeyLeavesRetryAndThePasswordWay() {
        user("1394111", 20);
        Map<String, Object> lock = lockedHouse();
        user("1394111", 10);
        payLookDeposit();
        phoneReady();
        SmartLock rekeyed = new SmartLock((String) lock.get("lockCode"), "00112233445566778899aabbccddeeff", "A4:C1:38:94:01:01");

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        lockNearby(rekeyed);
        waitFor("the exchange", () -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(tips(screen), tips(screen).startsWith("未找到门锁"));
        assertEquals(0, rekeyed.openings());
        assertEquals("重试", ((TextView) screen.findViewById(R.id.lock_process_step)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_process_pwdunlock).getVisibility());
        assertTrue(looks(houseId(lock)).isEmpty());
    }
}
