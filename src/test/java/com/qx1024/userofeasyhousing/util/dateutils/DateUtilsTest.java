/*
 * Checks DateUtils against a fixed server timestamp and against times relative to now, and checks
 * Arith's decimal arithmetic. The relative cases come from ago(), so they hold on any run day. The
 * extra 5000 ms keeps each elapsed time clearly past its boundary, even if the call takes a
 * moment.
 */
package com.qx1024.userofeasyhousing.util.dateutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The server's times ("yyyy-MM-dd HH:mm:ss") as the screens show them, and the money arithmetic.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static final long MINUTE = 60000L;

    /**
     * Formats the moment millis before now in the server's full format, which fromFormNowTimeByStr
     * and getChatFormTime take as input.
     */
    private static String ago(long millis) {
        return DateUtils.dateToFullString(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void serverTimesAreShortenedAndElapsedTimesCounted() {
        String time = "2024-03-05 14:07:09";
        assertEquals("2024-03-05", DateUtils.getSimpleTime(time));
        assertEquals("03-05", DateUtils.getSimpleMDTime(time));
        assertEquals("2024-03-05 14:07", DateUtils.getSimpleMinTime(time));
        assertEquals("03月05日", DateUtils.getMD(time));
        assertEquals("14:07", DateUtils.getHM(time));
        assertEquals("星期二", DateUtils.getEEEE(time));
        assertEquals("未知", DateUtils.getSimpleTime("未知"));
        // The lock's timer: milliseconds since it opened, shown as HH:mm:ss.
        assertEquals(3725000L, DateUtils.getTimePast("2024-03-05 15:09:14", time));
        assertEquals("01:02:05", DateUtils.getLockTimeParse(3725));
        // From 03-01 09:00 to 03-05 14:07 is just over four days, which the text shows as 5.
        assertEquals("2024-03-05 成交，挂牌5天", DateUtils.getFormFinishTime(time, "2024-03-01 09:00:00"));
    }

    @Test
    public void pastTimesAreToldInWordsAndChatTimesShownEveryFiveMinutes() {
        assertEquals("刚刚", DateUtils.fromFormNowTimeByStr(ago(30000)));
        assertEquals("5分钟前", DateUtils.fromFormNowTimeByStr(ago(5 * MINUTE + 5000)));
        assertEquals("3小时前", DateUtils.fromFormNowTimeByStr(ago(180 * MINUTE + 5000)));
        assertEquals("2天前", DateUtils.fromFormNowTimeByStr(ago(2 * 1440 * MINUTE + 5000)));
        assertEquals("2024-03-05", DateUtils.fromFormNowTimeByStr("2024-03-05 14:07:09"));

        String now = DateUtils.dateToFullString(new Date());
        // An empty previous time shows hours and minutes, a gap under five minutes shows nothing,
        // and six minutes shows the time again. A time on a past day also includes the date.
        assertEquals(DateUtils.getHM(now), DateUtils.getChatFormTime("", now));
        assertEquals("", DateUtils.getChatFormTime(ago(4 * MINUTE), now));
        assertEquals(DateUtils.getHM(now), DateUtils.getChatFormTime(ago(6 * MINUTE), now));
        assertEquals("2024-03-05 14:07", DateUtils.getChatFormTime("2024-03-05 13:00:00", "2024-03-05 14:07:09"));
    }

    @Test
    public void moneyIsAddedExactlyAndRoundedHalfUp() {
        // Plain double addition gives 0.30000000000000004; delta 0 demands exactly 0.3.
        assertEquals(0.3, Arith.add(0.1, 0.2), 0);
        assertEquals(0.1, Arith.sub(1.0, 0.9), 0);
        assertEquals(3.3, Arith.mul(1.1, 3), 0);
        assertEquals(0.67, Arith.div(2, 3, 2), 0);
        // The double nearest 2.675 lies just below it, so getting 2.68 requires rounding the
        // decimal 2.675 half up.
        assertEquals(2.68, Arith.round(2.675, 2), 0);
    }
}
