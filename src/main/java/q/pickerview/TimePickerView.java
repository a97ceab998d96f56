/*
 * Builds a date picker from three WheelViews inflated into the base picker's content container:
 * years 1900 to 2100 without looping, months 1 to 12, and days. The constructor fills the year and
 * month wheels, selects today, and rebuilds the day list before selecting today's day. A change on
 * the year or month wheel rebuilds the day list again from both wheels' current indices. The
 * submit button turns the three indices back into a Date for the listener, and both buttons
 * dismiss.
 */
package q.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import q.pickerview.adapter.ArrayWheelAdapter;
import q.pickerview.lib.WheelView;
import q.pickerview.listener.OnItemSelectedListener;
import q.pickerview.view.BasePickerView;
import q.qxpickerview.R;

/**
 * 时间选择器: year, month and day wheels, set to today; the day wheel follows the month's length.
 * 确定 reports the date and closes, 取消 only closes.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    /**
     * Year index is year minus START_YEAR, so 2024 sits at index 124.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final View btnSubmit;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        wvYear = (WheelView) findViewById(R.id.year);
        wvMonth = (WheelView) findViewById(R.id.month);
        wvDay = (WheelView) findViewById(R.id.day);

        List<String> years = new ArrayList<>();
        for (int year = START_YEAR; year <= END_YEAR; year++) {
            years.add(year + "年");
        }
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month + "月");
        }
        // Only the year wheel stops at its ends; month and day keep WheelView's default looping.
        wvYear.setCyclic(false);
        wvYear.setAdapter(new ArrayWheelAdapter<>(years));
        wvMonth.setAdapter(new ArrayWheelAdapter<>(months));

        Calendar today = Calendar.getInstance();
        wvYear.setCurrentItem(today.get(Calendar.YEAR) - START_YEAR);
        wvMonth.setCurrentItem(today.get(Calendar.MONTH));
        // Must come before the day is set, because setCurrentItem clamps to the item count: with
        // no days loaded yet, the 31st would clamp to index 0.
        updateDays();
        wvDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

        OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(monthChanged);
        wvMonth.setOnItemSelectedListener(monthChanged);
    }

    private Calendar selectedMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the time fields, so the Date comes out at local midnight; day 1 exists in
        // every month.
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        return calendar;
    }

    private void updateDays() {
        int max = selectedMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= max; day++) {
            days.add(day + "日");
        }
        // setAdapter keeps the day index and cuts it to the new length, so the 31st in March
        // becomes the 28th on a switch to February 2023.
        wvDay.setAdapter(new ArrayWheelAdapter<>(days));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && timeSelectListener != null) {
            Calendar calendar = selectedMonth();
            // The day list ends at the month's actual maximum, so this never rolls into the next
            // month.
            calendar.set(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem() + 1);
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        dismiss();
    }
}
