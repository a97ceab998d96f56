/*
 * Reads the server's time texts through parse and formats Dates with a new Locale.CHINA
 * SimpleDateFormat on each call, so no formatter instance is shared. The display helpers go
 * through reformat, which returns the input text unchanged when it can't be read. The remaining
 * methods compute durations in milliseconds from the MINUTE, HOUR and DAY constants, or use
 * Calendar for week, day and month values.
 */
package com.qx1024.userofeasyhousing.util.dateutils;

import android.net.Uri;
import android.text.TextUtils;

import com.qx1024.userofeasyhousing.activity.application.QxApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间工具. The server's times are text in "yyyy-MM-dd HH:mm:ss" (a shorter "yyyy-MM-dd HH:mm"
 * or "yyyy-MM-dd" is read too); a text that can't be read is shown as it came.
 */
public class DateUtils {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String YMD = "yyyy-MM-dd";
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // SimpleDateFormat.parse reads from the start and ignores trailing text, so the longest
        // pattern is tried first to keep the seconds. A text with only hours and minutes fails
        // FULL and is read by the minute pattern; a date-only text falls through to YMD.
        for (String pattern : new String[]{FULL, "yyyy-MM-dd HH:mm", YMD}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                // try the next, shorter form
            }
        }
        return null;
    }

    private static String reformat(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            // Never returns null: null input gives "".
            return time == null ? "" : time;
        }
        return format(date, pattern);
    }

    public static String dateToFullString(Date date) {
        return format(date, FULL);
    }

    public static String dateToString(Date date) {
        return format(date, YMD);
    }

    /**
     * "yyyy-M-d" to milliseconds, 0 when it can't be read.
     */
    public static long YMDStringToLong(String time) {
        try {
            // A null or unreadable text throws and is caught, giving 0. The single-letter pattern
            // also reads two-digit months and days.
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 从 start 到 now 的毫秒数
     */
    public static long getTimePast(String now, String start) {
        Date nowDate = parse(now);
        Date startDate = parse(start);
        if (nowDate == null || startDate == null) {
            return 0;
        }
        // Negative when start is after now.
        return nowDate.getTime() - startDate.getTime();
    }

    /**
     * 距今的分钟数
     */
    public static long getTimePastMins(String time) {
        // now is formatted to whole seconds and parsed back, so its milliseconds are dropped.
        // Integer division truncates, so 119 seconds gives 1.
        return getTimePast(dateToFullString(new Date()), time) / MINUTE;
    }

    /**
     * 计时显示 "HH:mm:ss" of a number of seconds.
     */
    public static String getLockTimeParse(long secs) {
        // Hours are not wrapped at 24: 90061 seconds gives 90061 / 3600 = 25, 1501 % 60 = 1 and 61
        // % 60 = 1, so "25:01:01".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    public static String getSimpleTime(String time) {
        return reformat(time, YMD);
    }

    public static String getYMD(String time) {
        return reformat(time, YMD);
    }

    public static String getSimpleMDTime(String time) {
        return reformat(time, "MM-dd");
    }

    public static String getSimpleMinTime(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    public static String getSimpleMonth(String time) {
        return reformat(time, "yyyy-MM");
    }

    public static String getMD(String time) {
        return reformat(time, "MM月dd日");
    }

    public static String getHM(String time) {
        return reformat(time, "HH:mm");
    }

    /**
     * 星期几
     */
    public static String getEEEE(String time) {
        // With Locale.CHINA the weekday is the Chinese name.
        return reformat(time, "EEEE");
    }

    /**
     * 距今描述: 刚刚, N分钟前, N小时前, N天前 within a month, else the date.
     */
    public static String fromFormNowTimeByStr(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        long past = System.currentTimeMillis() - date.getTime();
        // A time in the future gives a negative past, which also falls in this branch.
        if (past < MINUTE) {
            return "刚刚";
        } else if (past < HOUR) {
            // Integer division floors the value: 150 minutes ago gives past / HOUR = 2, so 2小时前.
            return past / MINUTE + "分钟前";
        } else if (past < DAY) {
            return past / HOUR + "小时前";
        } else if (past < 30 * DAY) {
            return past / DAY + "天前";
        }
        return format(date, YMD);
    }

    /**
     * 聊天时间标签: the time of now ("HH:mm", with the date when not today) when there is no
     * earlier label or the last one is five minutes old or more; "" otherwise.
     */
    public static String getChatFormTime(String last, String now) {
        Date nowDate = parse(now);
        if (nowDate == null) {
            return "";
        }
        // An unreadable last makes getTimePast return 0, which counts as under five minutes and
        // hides the label. A last later than now does the same.
        if (!TextUtils.isEmpty(last) && getTimePast(now, last) < 5 * MINUTE) {
            return "";
        }
        // Today is decided by comparing the day texts, so midnight is the boundary, not a span of
        // 24 hours.
        boolean today = format(nowDate, YMD).equals(format(new Date(), YMD));
        return format(nowDate, today ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * 成交时间: the day of the deal, with the days on sale when the publish time is known.
     */
    public static String getFormFinishTime(String finishTime, String publishTime) {
        String text = getSimpleTime(finishTime) + " 成交";
        Date finish = parse(finishTime);
        Date publish = parse(publishTime);
        // A finish before the publish time gets no day count. The + 1 counts the first day: a deal
        // 36 hours after listing is 36 / 24 = 1, plus 1, giving 挂牌2天.
        if (finish != null && publish != null && !finish.before(publish)) {
            text += "，挂牌" + ((finish.getTime() - publish.getTime()) / DAY + 1) + "天";
        }
        return text;
    }

    /**
     * days 天前的日期 "yyyy-MM-dd" (the bounds of a deal-time search)
     */
    public static String getPastTimeDesreibe(int days) {
        // DAY is a long, so days * DAY is computed in long and a large count does not overflow
        // int.
        return format(new Date(System.currentTimeMillis() - days * DAY), YMD);
    }

    /**
     * This week's Saturday (weeks start on Monday) as "yyyy-MM-dd".
     */
    public static String getThisSaturday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return format(calendar.getTime(), YMD);
    }

    public static String getNextSaturday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        return format(calendar.getTime(), YMD);
    }

    /**
     * 裁剪图片的保存位置: a new file in the app's cache folder.
     */
    public static Uri getCropDstUri() {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache folder is used instead. The millisecond time in the name gives each crop a new
        // file.
        File dir = QxApplication.context.getExternalCacheDir();
        if (dir == null) {
            dir = QxApplication.context.getCacheDir();
        }
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".png"));
    }

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * 明天零点
     */
    public static long getSecondDayLong() {
        Calendar calendar = Calendar.getInstance();
        // The day is moved first and the time of day cleared after, giving the next midnight in
        // the device's time zone.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int dateLongToHours(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int dateLongToMin(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MINUTE);
    }

    public static String dateLongToString(long time) {
        return format(new Date(time), "M月d日");
    }

    public static String dateLongToWeek(long time) {
        return format(new Date(time), "EEEE");
    }

    /**
     * 某年某月 (1-12) 的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are 0-based, hence month - 1. clear() first drops the current time, so
        // only the given year, month and day 1 are set; month 2 of a leap year gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * "1" to the last day of the month
     */
    public static List<String> getMonthDaysArray(int year, int month) {
        List<String> days = new ArrayList<>();
        // getMonthDays is called again on each loop test. A 28-day month yields "1" to "28".
        for (int i = 1; i <= getMonthDays(year, month); i++) {
            days.add(String.valueOf(i));
        }
        return days;
    }
}
