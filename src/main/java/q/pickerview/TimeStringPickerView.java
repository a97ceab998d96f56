/*
 * Shows three ScrollPickerView columns inside BasePickerView's content container and reports the
 * chosen moment through OnTimeSelectListener. The Type passed to the constructor selects the
 * layout and the data. For wash bookings, the day, hour and minute lists come from
 * WashDateCreUtils, and each change re-creates the columns to its right. For birthdays, the year,
 * month and day lists come from BirthDateCreUtils, and month changes (or year changes while
 * February is selected) rebuild the days through changeMonthDays. Submit parses the selected
 * labels back into a Calendar, calls the listener and dismisses; cancel only dismisses.
 */
package q.pickerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import q.pickerview.utils.BirthDateCreUtils;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import q.pickerview.utils.WashDateCreUtils;
import q.pickerview.view.BasePickerView;
import q.pickerview.view.ScrollPickerView;
import q.qxpickerview.R;

import qx1024.customeview.MyTextView;

public class TimeStringPickerView extends BasePickerView implements View.OnClickListener {

    private Type type;

    /**
     * These suffixes are stripped from hour and minute labels before Integer parsing, so those
     * labels must be digits followed by these characters.
     */
    public static final String HOUR_PER = "时";
    public static final String MINU_PER = "分";

    private MyTextView btnSubmit, btnCancel;

    /**
     * Tags tell the two buttons apart in onClick, which both of them share.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private TextView tvTitle;

    private MyTextView picker_per_year,picker_per_month,picker_per_day;

    private ScrollPickerView mPicker01, mPicker02, mPicker03;

    private OnTimeSelectListener timeSelectListener;

    /**
     * type must not be null, since equals is called on it; it picks the layout and decides which
     * picker data and listeners are wired.
     */
    public TimeStringPickerView(Context context, Type type) {
        super(context);
        this.type = type;
        if (type.equals(Type.PERSONAL_BIRTHDAY_NO_OLDDATE)) {
            LayoutInflater.from(context).inflate(R.layout.pickerview_timebirth, contentContainer);
        } else {
            LayoutInflater.from(context).inflate(R.layout.pickerview_timestring, contentContainer);
        }

        btnSubmit = (MyTextView) findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = (MyTextView) findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        Calendar calendar = Calendar.getInstance();
        // Only the current hour is used, to build the initial minute list.
        calendar.setTimeInMillis(System.currentTimeMillis());

        int currntHour = calendar.get(Calendar.HOUR_OF_DAY);
        mPicker01 = (ScrollPickerView) findViewById(R.id.picker_01);
        mPicker02 = (ScrollPickerView) findViewById(R.id.picker_02);
        mPicker03 = (ScrollPickerView) findViewById(R.id.picker_03);
        if (type.equals(Type.WASH_DATE_TIME_NO_OLD_LIMIT_THREE)) {
            // init is called on the shared instance before any list is built from it.
            WashDateCreUtils.getInstance().init();
            mPicker01.setData(WashDateCreUtils.getInstance().createDays());
            mPicker02.setData(WashDateCreUtils.getInstance().createHours(0));
            mPicker03.setData(WashDateCreUtils.getInstance().createMin(0, currntHour));

            // All three columns start on their first item.
            mPicker01.setSelectedPosition(0);
            mPicker02.setSelectedPosition(0);
            mPicker03.setSelectedPosition(0);

            mPicker01.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {

                    // Picking a day cascades: hours are rebuilt for the new day index, then
                    // minutes for that day and for whatever hour the hour picker selects after its
                    // data was replaced on the line above.
                    mPicker02.setData(WashDateCreUtils.getInstance().createHours(mPicker01.getSelectedPosition()));
                    mPicker03.setData(WashDateCreUtils.getInstance().createMin(mPicker01.getSelectedPosition(), Integer.valueOf(mPicker02.getSelectedItem().toString().replaceAll(HOUR_PER, ""))));
                }
            });
            mPicker02.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {
                    // Picking an hour rebuilds only the minutes; the day picker's position is
                    // passed as the day index.
                    mPicker03.setData(WashDateCreUtils.getInstance().createMin(mPicker01.getSelectedPosition(), Integer.valueOf(mPicker02.getSelectedItem().toString().replaceAll(HOUR_PER, ""))));
                }
            });

        } else if (type.equals(Type.PERSONAL_BIRTHDAY_NO_OLDDATE)) {
            mPicker01.setData(BirthDateCreUtils.createYears());
            mPicker02.setData(BirthDateCreUtils.createMouth());
            // The initial day list is built for a fixed year and month until the user changes one
            // of them.
            mPicker03.setData(BirthDateCreUtils.createDays(2007, 3));

            // Preselects the 20th item from the end of the year list.
            mPicker01.setSelectedPosition(BirthDateCreUtils.createYears().size() - 20);
            picker_per_year = ((MyTextView) findViewById(R.id.picker_per_year));
            picker_per_year.setX(DisplayUtil.getWidth(context)*26/100.0f);
            picker_per_month = ((MyTextView) findViewById(R.id.picker_per_month));
            picker_per_month.setX(DisplayUtil.getWidth(context)*55/100.0f);
            picker_per_day = ((MyTextView) findViewById(R.id.picker_per_day));
            picker_per_day.setX(DisplayUtil.getWidth(context)*90/100.0f);

            mPicker01.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {
                    // The day count depends on the year only in February, so other months skip the
                    // rebuild.
                    if (Integer.parseInt(String.valueOf(mPicker02.getSelectedItem()) + "") == 2) {
                        changeMonthDays();// 年的改变会影响天数的判断
                    }
                }
            });
            mPicker02.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {
                    // Any month change can alter the day count.
                    changeMonthDays();
                }
            });

        }

    }

    /**
     * 根据选中的年月更新日期列表
     */
    private void changeMonthDays() {
        // All three pickers must hold plain integer labels here, since each selection is parsed
        // directly.
        int year_val = Integer.parseInt(mPicker01.getSelectedItem() + "");
        int month_val = Integer.parseInt(mPicker02.getSelectedItem() + "");
        int day_val = Integer.parseInt(mPicker03.getSelectedItem() + "");
        List<CharSequence> nowDays = new ArrayList<CharSequence>(DateUtils.getMonthDaysArray(year_val, month_val));
        mPicker03.setData(nowDays);
        // Keeps the old day when it still exists and otherwise clamps to the last one; e.g. day 31
        // with a 30-item list selects position 29. Using day_val - 1 as the position assumes the
        // list holds days from 1 upward.
        mPicker03.setSelectedPosition((day_val > nowDays.size()) ? nowDays.size() - 1 : day_val - 1);
    }

    /**
     * get list of hours
     */
    private List<String> getAllHoursList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            list.add((i < 10 ? "0" + i : i) + "点");
        }
        return list;
    }

    /**
     * 获取当前时间后的小时列表
     *
     * @param currentHour 当前时间的小时
     */
    private List<String> getHoursList(int currentHour) {
        List<String> list = new ArrayList<String>();
        for (int i = currentHour; i < 24; i++) {
            list.add((i < 10 ? "0" + i : i) + "点");
        }
        return list;
    }

    /**
     * get list of min
     */
    private List<String> getAllMinList() {
        // Six ten-minute labels: i followed by "0" gives 00分 to 50分.
        List<String> ss = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            ss.add(i + "0" + MINU_PER);
        }
        return ss;
    }

    /**
     * The condition on tens never changes inside the loop, so it admits either every i from
     * currentHour to 5 or none; e.g. hour 4 and minute 20 give total 24 and tens 2, and 6 < 6
     * fails, so the list is empty. Each added label is i + 4 followed by "0" and MINU_PER.
     */
    private List<String> getMinList(int currentHour, int currentMin) {
        List<String> ss = new ArrayList<String>();
        int total = currentHour + currentMin;
        int tens = total / 10;
        for (int i = currentHour; i < 6 && tens + 4 < 6; i++) {
            ss.add((i + 4) + "0" + MINU_PER);
        }
        return ss;
    }

    @Override
    public void onClick(View v) {
        // Each button carries a String tag set in the constructor; any tag other than cancel is
        // treated as submit.
        String tag = (String) v.getTag();
        // Cancel dismisses without calling the listener.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            // Without a listener, submit just dismisses.
            if (timeSelectListener != null) {
                if (type.equals(Type.PERSONAL_BIRTHDAY_NO_OLDDATE)) {
                    int year = Integer.valueOf(mPicker01.getSelectedItem().toString());
                    int month = Integer.valueOf(mPicker02.getSelectedItem().toString());
                    int day = Integer.valueOf(mPicker03.getSelectedItem().toString());

                    // Calendar.MONTH is zero-based, hence month - 1; the hour, minute and seconds
                    // keep the current time of day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    timeSelectListener.onTimeSelect(calendar.getTime());
                    // The string form uses unpadded numbers, e.g. 1990/3/7.
                    timeSelectListener.onTimeString(year + "/" + month + "/" + day);
                } else if (type.equals(Type.WASH_DATE_TIME_NO_OLD_LIMIT_THREE)) {
                    String dateStr = mPicker01.getSelectedItem().toString();
                    int hour = 0;
                    // An empty hour label counts as hour 0; otherwise the HOUR_PER suffix is
                    // stripped before parsing.
                    if (TextUtils.isEmpty(mPicker02.getSelectedItem().toString())) {
                        hour = 0;
                    } else {
                        hour = Integer.valueOf(mPicker02.getSelectedItem().toString().replaceAll(HOUR_PER, ""));
                    }
                    int minute = 0;
                    if (TextUtils.isEmpty(mPicker03.getSelectedItem().toString())) {
                        minute = Integer.valueOf("0");
                    } else {
                        minute = Integer.valueOf(mPicker03.getSelectedItem().toString().replaceAll(MINU_PER, ""));
                    }
                    // The day label is split into the month before 月 and the day between 月 and 日,
                    // e.g. "12月31日" gives 12 and 31.
                    int yuePo = dateStr.indexOf("月");
                    int riPo = dateStr.indexOf("日");
                    int month = Integer.valueOf(dateStr.substring(0, yuePo));
                    int day = Integer.valueOf(dateStr.substring(yuePo + 1, riPo));
                    Calendar calendar = Calendar.getInstance();

                    // MONTH 11 is December; picking January then means next year, so the year
                    // rolls forward before the month and day are set.
                    if (calendar.get(Calendar.MONTH) == 11) {
                        if (month == 1) {
                            calendar.add(Calendar.YEAR, 1);
                        }
                    }
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    // Seconds and milliseconds keep their current values.
                    calendar.set(Calendar.HOUR_OF_DAY, hour);//24小时制
                    calendar.set(Calendar.MINUTE, minute);

                    timeSelectListener.onTimeSelect(calendar.getTime());
                    // The string form joins the three raw labels with spaces, suffixes included.
                    timeSelectListener.onTimeString(dateStr + " " + mPicker02.getSelectedItem().toString() + " " + mPicker03.getSelectedItem().toString());
                }
            }
            // Dismisses after the callbacks, whether or not a listener is set.
            dismiss();
            return;
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Submit always calls onTimeSelect before onTimeString.
     */
    public interface OnTimeSelectListener {
        public void onTimeSelect(Date date);
    	public void onTimeString(String dateStr);
    }

    /**
     * Chooses the layout, the data sources and how submit parses the selections.
     */
    public enum Type {
        WASH_DATE_TIME_NO_OLD_LIMIT_THREE,//洗车最近3天预约
        PERSONAL_BIRTHDAY_NO_OLDDATE, // 个人信息出生年月日

    }

}
