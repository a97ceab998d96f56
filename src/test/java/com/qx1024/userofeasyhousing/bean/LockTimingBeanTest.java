/*
 * Checks how the viewing timer turns its flags on as elapsed time grows. A session of 30 minutes
 * starting at START is fed in, and the server's "now" is moved forward with each call. Flags are
 * read after each move: the warning at 20 minutes, the early notice at 25, the location upload,
 * and the over-limit state. The test also checks the one-second tick, the clamp for a start later
 * than now, and the owner's rate-limited recheck, which reports true at most once per ten seconds.
 */
package com.qx1024.userofeasyhousing.bean;

import com.qx1024.userofeasyhousing.http.MapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The viewing's timing: the banners' thresholds, the location upload, the owner's recheck, the elapsed time. */
@RunWith(RobolectricTestRunner.class)
public class LockTimingBeanTest {

    /**
     * Every reading in this test is taken against this fixed start, so each elapsed time is simply
     * the clock time minus 10:00:00.
     */
    private static final String START = "2024-06-01 10:00:00";

    @Test
    public void theBannersTurnOnAtWarnEarlyAndTheLimit() {
        LockTimingBean timing = timing("2024-06-01 10:19:59");
        // 10:19:59 − 10:00:00 = 19 × 60 + 59 = 1199 seconds, one second short of the 20-minute
        // warning.
        assertEquals(1199, timing.getPastSecs());
        assertFalse(timing.isOverWarn());

        // Exactly 1200 seconds is the first moment the warning is on, so the threshold is
        // inclusive.
        at(timing, "10:20:00");
        assertTrue(timing.isOverWarn());
        assertFalse(timing.isOverEarly());
        at(timing, "10:25:00");
        assertTrue(timing.isOverEarly());
        assertEquals("已经看房25分钟，还有5分钟将超时。超时费率1.5元/分钟。", timing.getEarlyText().split("\n")[0]);
        // The upload flag stays off at 28:59 and turns on at 29:00 of elapsed time, one minute
        // before the 30-minute limit.
        at(timing, "10:28:59");
        assertFalse(timing.isOverUploadLocationTime());
        at(timing, "10:29:00");
        assertTrue(timing.isOverUploadLocationTime());
        assertFalse(timing.isOverLimit());
        at(timing, "10:35:30");
        assertTrue(timing.isOverLimit());
        assertTrue(timing.getBuyOverLimitText().startsWith("已经看房35分钟，超时5分钟，超时费率1.5元/分钟"));

        // The clock now stands at 35:30, which is 2130 seconds. One tick adds a second to make
        // 2131, and getOverTime reports the same value in milliseconds.
        timing.putTimerRunning(1);
        assertEquals(35 * 60 + 31, timing.getPastSecs());
        assertEquals("the ticked second stays", (35 * 60 + 31) * 1000, timing.getOverTime());
        // A server time one minute before START would give −60 seconds. It is clamped to 0.
        at(timing, "09:59:00");
        assertEquals("a start after the server's clock counts from 0", 0, timing.getPastSecs());
    }

    @Test
    public void theOwnerRechecksOncePerTenSecondsFromThreeMinutesPastTheLimit() {
        LockTimingBean timing = timing("2024-06-01 10:33:59");
        // Elapsed 33:59 gives false and 34:00 gives true. After a true result, another true comes
        // only ten seconds later (34:10). A call at the same instant right after a true gets
        // false.
        assertFalse(timing.needOverCheck());
        at(timing, "10:34:00");
        assertTrue(timing.needOverCheck());
        at(timing, "10:34:09");
        assertFalse(timing.needOverCheck());
        at(timing, "10:34:10");
        assertTrue(timing.needOverCheck());
        assertFalse(timing.needOverCheck());
    }

    /** A session of L 30 minutes from START, as the open reply (69) gives it, read at the server's now. */
    private static LockTimingBean timing(String now) {
        // R and houseId are set as a real reply would carry them. None of the assertions read
        // them.
        HusLookOpenBean open = new HusLookOpenBean();
        open.setL(30);
        open.setR(200);
        open.setHouseId(7);
        open.setStartTime(START);
        // warnTime and earlyTime are in minutes and exceedPrice is per minute. These are the 20,
        // 25 and 1.5 that the banner texts and thresholds above reflect.
        MapData<Object> data = new MapData<>();
        data.nowDate = now;
        data.lockOpen = open;
        data.warnTime = 20;
        data.earlyTime = 25;
        data.exceedPrice = 1.5;
        LockTimingBean timing = new LockTimingBean();
        timing.createData(data);
        return timing;
    }

    /**
     * Builds a fresh open record holding only L and the start time. Elapsed time is therefore
     * recomputed from START and the given clock time alone.
     */
    private static void at(LockTimingBean timing, String time) {
        HusLookOpenBean open = new HusLookOpenBean();
        open.setL(30);
        open.setStartTime(START);
        timing.updateLockOpenData(open, "2024-06-01 " + time);
    }
}
