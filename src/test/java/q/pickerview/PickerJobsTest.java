/*
 * Robolectric tests open the add-house activity, find its message form fragment, and turn the
 * form's pickers with made-up touch gestures before checking the text the form items show after
 * submitting. Wheels are dragged through drag, which turns rows into pixels with the wheel's
 * private itemHeight and waits until its private future field clears. Scroll pickers go through
 * scroll, which advances the main looper in 16 ms steps and draws the picker's parent each step.
 * Every test first clicks an item's function row to open a picker, then looks up that picker's
 * wheels.
 */
package q.pickerview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusMsgFragment;
import com.qx1024.userofeasyhousing.widget.add.AddHusInputItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import q.pickerview.lib.WheelView;
import q.pickerview.view.ScrollPickerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wheels of the add-house form: a list wheel in a dialog (the lift count) and the date picker
 * (the completion date), turned by dragging as a user does.
 */
public class PickerJobsTest extends AppTestBase {
    private AddHouseActivity house;
    private AddHusMsgFragment form;

    @Before
    public void openTheForm() {
        house = Robolectric.buildActivity(AddHouseActivity.class).setup().get();
        // If several fragments match, the last one wins; if none does, form stays null and item
        // fails on it.
        for (Fragment fragment : house.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddHusMsgFragment) {
                form = (AddHusMsgFragment) fragment;
            }
        }
    }

    private AddHusInputItemView item(int id) {
        return form.getView().findViewById(id);
    }

    /**
     * Reads a private WheelView field by reflection; a missing or unreadable field becomes an
     * AssertionError, so the test fails with the cause.
     */
    private static Object field(WheelView wheel, String name) {
        try {
            Field field = WheelView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(wheel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the wheel by a number of rows (positive: towards later items), lets go and waits till it rests. */
    private static void drag(WheelView wheel, int rows) {
        // The cast requires itemHeight to hold a Float; for rows = 2 and a 40 px row, end lies 80
        // px above the centre, so an upward drag brings later items in.
        float row = (Float) field(wheel, "itemHeight");
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float end = y - rows * row;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) { // the finger moves, then holds still: no fling
            // The finger reaches end at i = 10 (500 ms) and stays there through i = 20, so at
            // release its speed is zero; at i = 5 it is halfway.
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y + (end - y) * Math.min(i, 10) / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, end, 0));
        // The wheel is treated as resting once its future field is null.
        waitFor("the wheel to rest", () -> field(wheel, "future") == null);
        // Runs what the main looper has queued after the wheel settled, so the picker reads the
        // final item.
        SystemClock.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WheelView wheel(int id) {
        WheelView wheel = house.findViewById(id);
        // Idles the looper so the views the click posted are laid out before the test measures
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return wheel;
    }

    @Test
    public void aWheelPicksTheLiftCountAndStopsAtTheLast() {
        item(R.id.add_hus_item_eleva).findViewById(R.id.add_hus_function_ll).performClick();
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows onward gives the two-lift entry.
        drag(wheel, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        assertEquals("2部", item(R.id.add_hus_item_eleva).getContent());

        item(R.id.add_hus_item_eleva).findViewById(R.id.add_hus_function_ll).performClick();
        wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        shadowOf(Looper.getMainLooper()).idle();
        // Thirty rows overshoot the list, which stops at its last entry, ten lifts.
        drag(wheel, 30);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        assertEquals("10部", item(R.id.add_hus_item_eleva).getContent());
    }

    @Test
    public void theDatePickerFillsTheCompletionDate() {
        item(R.id.add_hus_item_comple).findViewById(R.id.add_hus_function_ll).performClick();
        // Five rows back on the year wheel moves the date five years earlier and keeps today's
        // month and day.
        drag(wheel(q.qxpickerview.R.id.year), -5);
        house.findViewById(q.qxpickerview.R.id.btnSubmit).performClick();

        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -5);
        // The expected text uses a two-digit year, and the month plus one because Calendar counts
        // from zero: 5 March 2019 gives "19-03-05".
        assertEquals(String.format("%02d-%02d-%02d", date.get(Calendar.YEAR) % 100, date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)), item(R.id.add_hus_item_comple).getContent());
        // The year wheel leaving the activity shows that the picker has closed.
        waitFor("the picker to leave", () -> house.findViewById(q.qxpickerview.R.id.year) == null);
    }

    @Test
    public void theDaysFollowTheMonthAndYearAndTheYearsStartIn1900() {
        item(R.id.add_hus_item_comple).findViewById(R.id.add_hus_function_ll).performClick();
        WheelView year = wheel(q.qxpickerview.R.id.year);
        WheelView month = wheel(q.qxpickerview.R.id.month);
        WheelView day = wheel(q.qxpickerview.R.id.day);
        // A thousand rows back clamps the year wheel at its first entry, 1900.
        drag(year, -1000);
        // Dragging back by the current index brings the month to index 0, January.
        drag(month, -month.getCurrentItem());
        // Index 30 on the day wheel is the 31st.
        drag(day, 30 - day.getCurrentItem());
        drag(month, 1);
        house.findViewById(q.qxpickerview.R.id.btnSubmit).performClick();
        // 31 January becomes the 28th of February 1900, which was no leap year
        assertEquals("00-02-28", item(R.id.add_hus_item_comple).getContent());

        item(R.id.add_hus_item_comple).findViewById(R.id.add_hus_function_ll).performClick();
        // A hundred rows onward from 1900 is 2000, a leap year, so the day wheel can reach the
        // 29th.
        drag(year, 100);
        drag(day, 1);
        house.findViewById(q.qxpickerview.R.id.btnSubmit).performClick();
        assertEquals("00-02-29", item(R.id.add_hus_item_comple).getContent());
    }

    /** Drags a scroll picker up by a number of rows and lets it settle on the row, drawing its frames as a screen does. */
    private static void scroll(ScrollPickerView picker, int rows) {
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The finger rises by rows times the item size over one second in ten steps; the
            // release at 2000 ms comes at the same point, with no speed left.
            picker.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, y - rows * picker.getItemSize() * i / 10f, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y - rows * picker.getItemSize(), 0));
        View row = (View) picker.getParent();
        Canvas frame = new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty 16 ms steps give the picker about 960 ms to settle, and the row is drawn after
        // each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            row.draw(frame);
        }
    }

    @Test
    public void theAreaPickerReportsTheChosenNamesAndTheAreaId() {
        AdStringPickerView picker = new AdStringPickerView(house, AdStringPickerView.Type.RECEIVE_ADD_SIMPLE);
        List<Object> picked = new ArrayList<>();
        // Both callbacks add to one list, so the assertion checks their order as well: the names
        // first, then the area id.
        picker.setOnAdSelectListener(new AdStringPickerView.OnAdSelectListener() {
            @Override
            public void onAdSelect(String area) {
                picked.add(area);
            }

            @Override
            public void onAdSelect(int id) {
                picked.add(id);
            }
        });
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The third wheel is turned once before and once after the first wheel changes the
        // province.
        scroll(house.findViewById(q.qxpickerview.R.id.picker_03), 2);
        scroll(house.findViewById(q.qxpickerview.R.id.picker_01), 1);
        scroll(house.findViewById(q.qxpickerview.R.id.picker_03), 1);
        house.findViewById(q.qxpickerview.R.id.btnSubmit).performClick();
        // the province's cities and the city's districts follow the province
        assertEquals(Arrays.asList("湖南省长沙市芙蓉区", 15), picked);
    }
}
