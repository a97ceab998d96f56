/*
 * Builds three consecutive days from the current time when constructed. Each day is a DayDesc
 * holding the timestamp plus a date label and a weekday label, both produced once by DateUtils. If
 * the current time is already 23:20 or later, the list starts from DateUtils.getSecondDayLong()
 * instead. getDayStringList and DayDesc.getString join the two labels with a space for display.
 */
package q.pickerview.bean;

import java.util.ArrayList;
import java.util.List;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

public class ThreeDayTenMinBean {
    private int minYan = 30;
    private int dayLimit = 3;
    private int perMin = 10;
    private List<DayDesc> dayDescList = new ArrayList<>();

    public int getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(int dayLimit) {
        this.dayLimit = dayLimit;
    }

    public int getPerMin() {
        return perMin;
    }

    public void setPerMin(int perMin) {
        this.perMin = perMin;
    }

    public List<DayDesc> getDayDescList() {
        return dayDescList;
    }

    /**
     * Returns a new list on each call, in dayDescList order.
     */
    public List<String> getDayStringList() {
        List<String> ss = new ArrayList<>();
        for (int i = 0; i < dayDescList.size(); i++) {
            ss.add(dayDescList.get(i).day + " " + dayDescList.get(i).getWeekDes());
        }
        return ss;
    }

    public void setDayDescList(List<DayDesc> dayDescList) {
        this.dayDescList = dayDescList;
    }

    public ThreeDayTenMinBean() {
        long nowtime = DateUtils.getNowTime();
        for (int i = 0; i < 3; i++) {
            // Day offsets are int milliseconds; the largest, at i = 2, is 172,800,000, well inside
            // int range.
            long current = 24 * 60 * 60 * 1000 * i + nowtime;
            if (i == 0 && DateUtils.dateLongToHours(current) == 23 &&
                    DateUtils.dateLongToMin(current) >= 20) {
                nowtime = DateUtils.getSecondDayLong();
                // With i at -1 the loop's i++ restarts at 0, so the first day is recomputed from
                // the new base before anything has been added.
                i = -1;
            } else {
                dayDescList.add(new DayDesc(current));
            }
        }
    }

    public class DayDesc {
        private long date;
        private String day;
        private String weekDes;

        public String getDay() {
            return day;
        }

        public String getString() {
            return day + " " + weekDes;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getWeekDes() {
            return weekDes;
        }

        public void setWeekDes(String weekDes) {
            this.weekDes = weekDes;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        /**
         * The labels are computed only here; a later setDate does not refresh day or weekDes.
         */
        public DayDesc(long date) {
            this.date = date;
            day = DateUtils.dateLongToString(date);
            weekDes = DateUtils.dateLongToWeek(date);
        }
    }
}
