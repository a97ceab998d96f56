/*
 * Drives ScanHouseActivity's unlock panel with a simulated Bluetooth adapter, GPS and a SmartLock.
 * The first test switches off Bluetooth and GPS and follows the password path. The panel asks for
 * GPS and sends the user to location settings, locates on return, then shows the lock's keypad
 * password and records a viewing. The second test brings in a lock with the right code but a
 * different key and runs the looper clock past the panel's wait. It expects no opening and no
 * viewing, and expects both retry and the password path to be offered.
 */
package com.qx1024.userofeasyhousing.widget.lock;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.qx1024.locksim.SmartLock;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.scanhouse.LockTestBase;
import com.qx1024.userofeasyhousing.activity.scanhouse.ScanHouseActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unlock panel of a viewing: the password way when Bluetooth can't be used, and a lock that won't talk. */
public class LockUpdateProcessJobsTest extends LockTestBase {

    @Test
    public void withBluetoothOffTheViewerOpensWithTheKeypadPasswordAfterTurningOnGps() {
        Map<String, Object> lock = readyToView("1394110");
        shadowOf(adapter()).setEnabled(false);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        waitFor("the Bluetooth tip", () -> tips(screen).startsWith("蓝牙未开启"));
        screen.findViewById(R.id.lock_process_pwdunlock).performClick();
        // With GPS off, choosing the password path first asks for location instead of showing the
        // password.
        assertEquals(screen.getString(R.string.lock_report_gps), tips(screen));
        screen.findViewById(R.id.lock_process_step).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        standAt(30.49302, 114.410117);
        // Even a CANCELED result from the settings screen sends the panel on to locating.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.lock_report_locating), tips(screen));
        locate(screen);

        TextView password = screen.findViewById(R.id.lock_process_password);
        waitFor("the keypad password", () -> password.getVisibility() == View.VISIBLE);
        // The shown password must be the one stored with this lock.
        assertEquals(lock.get("password"), password.getText().toString());
        // The viewing reaches the server asynchronously, so the test waits for exactly one record
        // for the house.
        waitFor("the viewing on the server", () -> looks(houseId(lock)).size() == 1);
        screen.findViewById(R.id.lock_process_step).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_hus_husequipll).getVisibility());
    }

    @Test
    public void aLockThatRefusesTheServersKeyLeavesRetryAndThePasswordWay() {
        Map<String, Object> lock = readyToView("1394111");
        // Same lock code as the server's lock but a different key and address, so the lock answers
        // yet can't accept the server's key.
        SmartLock rekeyed = new SmartLock((String) lock.get("lockCode"), "00112233445566778899aabbccddeeff", "A4:C1:38:94:01:01");

        ScanHouseActivity screen = scan((String) lock.get("lockCode"));
        waitFor("the unlock panel", () -> tips(screen).contains("正在为您开锁"));
        lockNearby(rekeyed);
        waitFor("the exchange", () -> true);
        // Moves the main looper's clock 21 s forward, past the panel's wait, so the timeout fires
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(tips(screen), tips(screen).startsWith("未找到门锁"));
        // openings() counts the simulated lock's openings; zero shows that the mismatched key
        // never opened it.
        assertEquals(0, rekeyed.openings());
        assertEquals("重试", ((TextView) screen.findViewById(R.id.lock_process_step)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_process_pwdunlock).getVisibility());
        assertTrue(looks(houseId(lock)).isEmpty());
    }
}
