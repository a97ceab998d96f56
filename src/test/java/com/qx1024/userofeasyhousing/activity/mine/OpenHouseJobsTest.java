/*
 * Walks one open-house slot through its life. The owner publishes a next-Saturday slot from the
 * hours screen, a buyer books it from the house detail, and then cancels it from the bookings
 * list. Server state is checked by counting the stub server's openSlots and bookings rows by house
 * code. Both booking dialogs are found by the openhouse fragment tag through bookingDialog.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HouseTestBase;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.fragment.hus.HusDetMsgFragment;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OpenHouseJobsTest extends HouseTestBase {

    private static long count(String table, String houseNo) {
        // houseNo is the receiver of equals, so a row without a houseNo simply fails the filter.
        return rows(table).stream().filter(r -> houseNo.equals(r.get("houseNo"))).count();
    }

    /** The booking dialog a screen opened, once the server answered. */
    private static Dialog bookingDialog(FragmentManager screen) {
        waitFor("the booking dialog", () -> screen.findFragmentByTag("openhouse") != null);
        // idle runs the pending main-thread work after the fragment is added, before its dialog is
        // read.
        idle();
        return ((DialogFragment) screen.findFragmentByTag("openhouse")).getDialog();
    }

    @Test
    public void theOwnerOpensNextSaturdayAndABuyerBooksItFromTheDetailThenCancelsFromTheList() {
        // The owner half runs under user(2, 20) and the buyer half, further down, under user(2,
        // 10).
        user(2, 20);
        HouseBean house = publishedHouse("东亭小区");
        // the open-house row of the seller's house list starts the hours screen with the house code
        OpenHouseHoursActivity hours = start(OpenHouseHoursActivity.class, intent(OpenHouseHoursActivity.class).putExtra("house_code", house.getCode()));
        TextView slot = hours.findViewById(R.id.tv_next_saturday_hour_2);
        waitFor("the open-house options", () -> slot.getText().length() > 0);
        // The title's 时长2小时 gives the slot length that the booking label below spans: 11:00 plus
        // two hours is 13:00.
        assertTrue(((TextView) hours.findViewById(R.id.tv_title)).getText().toString().contains("时长2小时"));
        assertEquals("11:00(0)", slot.getText().toString());
        slot.performClick();
        click(hours, R.id.open_house_hours_submit);
        waitFor("the slot on the server", () -> count("openSlots", house.getCode()) == 1);
        waitFor("the screen to close", hours::isFinishing);
        // findFirst holds a value here because the wait above saw exactly one slot row for this
        // house.
        Map<String, Object> open = rows("openSlots").stream().filter(r -> house.getCode().equals(r.get("houseNo"))).findFirst().get();
        // Only the time part of startTime is checked, so the date of next Saturday is not pinned.
        assertTrue(open.get("startTime").toString().endsWith(" 11:00:00"));

        user(2, 10);
        HusDetailActivity detail = start(HusDetailActivity.class, intent(HusDetailActivity.class).putExtra("houseId", house.getId()));
        View page = fragment(detail, HusDetMsgFragment.class).getView();
        waitFor("the house detail", () -> ((TextView) page.findViewById(R.id.hus_det_hustitle)).getText().length() > 0);
        page.findViewById(R.id.hus_det_msg_toscan).performClick();
        // The booking dialog belongs to the detail fragment's child fragment manager, not to the
        // activity's.
        Dialog booking = bookingDialog(fragment(detail, HusDetMsgFragment.class).getChildFragmentManager());
        String label = ((TextView) booking.findViewById(R.id.tv_ohh_option_next_week)).getText().toString();
        assertTrue(label, label.endsWith(" 11:00-13:00"));
        // With only a next-week slot published, the this-week option stays hidden.
        assertFalse(booking.findViewById(R.id.ohh_option_this_week).isShown());
        booking.findViewById(R.id.ohh_option_next_week).performClick();
        booking.findViewById(R.id.btn_submit).performClick();
        waitFor("the booking", () -> count("bookings", house.getCode()) == 1);
        waitFor("the confirmation", () -> "预约成功".equals(toast()));

        MyOpenHouseBookingsActivity mine = start(MyOpenHouseBookingsActivity.class, intent(MyOpenHouseBookingsActivity.class));
        RecyclerView list = mine.findViewById(R.id.bookings_recy);
        waitFor("my bookings", () -> list.getChildCount() == 1);
        assertTrue(texts(list), texts(list).contains(house.getHouseTitle()) && texts(list).contains("11:00"));
        // Tapping a booked row reopens the same dialog, this time from the activity's own fragment
        // manager.
        list.getChildAt(0).performClick();
        Dialog again = bookingDialog(mine.getSupportFragmentManager());
        again.findViewById(R.id.ohh_option_next_week).performClick();
        again.findViewById(R.id.btn_submit).performClick();
        // Submitting the same option again removes the booking row rather than adding a second
        // one.
        waitFor("the booking cancelled", () -> count("bookings", house.getCode()) == 0);
    }
}
