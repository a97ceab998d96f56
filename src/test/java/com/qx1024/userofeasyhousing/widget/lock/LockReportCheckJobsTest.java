/*
 * Opens HusDetailActivity for a house with a lock, taps its report entry, and drives
 * LockReportCheckView through locating, a failed distance check and a retry. LockTestBase supplies
 * the users, the locked house, GPS and the device position. standAt sets where the device is and
 * locate delivers that fix to the screen, so each position is set before the step that starts
 * locating.
 */
package com.qx1024.userofeasyhousing.widget.lock;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.husdet.ReportHusDemageActivity;
import com.qx1024.userofeasyhousing.activity.scanhouse.LockTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a house's damage from its detail page: allowed only near the house, once located. */
public class LockReportCheckJobsTest extends LockTestBase {

    @Test
    public void nearTheHouseTheReportOpensAndFarAwayTheCheckAsksToRetry() {
        user("1394140", 20);
        Map<String, Object> lock = lockedHouse();
        user("1394140", 10);
        // Granted up front, so that no permission prompt stands between a passed check and the
        // report screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gpsOn();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HusDetailActivity.class).putExtra("houseId", houseId(lock));
        HusDetailActivity detail = Robolectric.buildActivity(HusDetailActivity.class, intent).setup().get();
        View report = detail.findViewById(R.id.hus_det_msg_report);
        // The report entry only becomes visible once the page has loaded the house's lock.
        waitFor("the house's lock", () -> report.getVisibility() == View.VISIBLE);
        LockReportCheckView check = detail.findViewById(R.id.hus_det_report_cheek);
        TextView content = check.findViewById(R.id.lock_update_content);

        // About 0.023° of latitude, roughly 2.5 km, south of the spot used later, which the check
        // rejects.
        standAt(30.4700, 114.4101);
        report.performClick();
        assertEquals(detail.getString(R.string.lock_report_locating), content.getText().toString());
        locate(detail);
        waitFor("the distance check", () -> content.getText().toString().equals(detail.getString(R.string.lock_report_checkfail)));
        // After a failed check the step button reads retry, and clicking it starts locating again.
        assertEquals("重试", ((TextView) check.findViewById(R.id.lock_update_step)).getText().toString());

        standAt(30.4931, 114.4102);
        check.findViewById(R.id.lock_update_step).performClick();
        locate(detail);
        waitFor("the report screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = started(detail, ReportHusDemageActivity.class);
        // The report screen receives the same house id and this entry's startType.
        assertEquals(houseId(lock), next.getIntExtra("houseId", 0));
        assertEquals(10, next.getIntExtra("startType", 0));
    }
}
