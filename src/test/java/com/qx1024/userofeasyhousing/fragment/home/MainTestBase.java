package com.qx1024.userofeasyhousing.fragment.home;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The main area's helpers: houses put on sale through the app's calls, and the tabs of the main screen. */
public abstract class MainTestBase extends AppTestBase {

    /**
     * A house a new seller adds (in 万松园小区), staff publish and the seller prices at total 万;
     * returns its id. The seller stays signed in.
     */
    protected static int house(String sellerMobile, String roomNum, String layout, double area, double total) {
        signIn(sellerMobile, 20);
        int id = publishedHouse("万松园小区", "roomNum", roomNum, "layout", layout, "area", area + "").getId();
        call(l -> API.editSellPrice(l, id, -1, total, total / 2));
        return id;
    }

    /** The main screen, with the tab at index tapped in the bottom bar. */
    protected static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView bar = main.findViewById(R.id.main_bot_navi);
        waitFor("the tabs", () -> bar.getChildCount() == 5);
        bar.getChildAt(tab).performClick();
        waitFor("the tab", () -> tab(main, tab).getView() != null);
        return main;
    }

    protected static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().getFragments().get(index);
    }

    /** The texts of each row of a list, in order. */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            out.add(holder == null ? "" : texts(holder.itemView));
        }
        return out;
    }

    /** The row of a list whose texts contain a text, scrolled into view, or null. */
    protected static View row(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }
}
