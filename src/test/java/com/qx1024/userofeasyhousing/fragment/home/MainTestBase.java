package com.qx1024.userofeasyhousing.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main area's helpers: houses put on sale through the app's calls, and the tabs of the main screen. */
public abstract class MainTestBase extends AppTestBase {

    protected static final WebServiceApi API = WebServiceApi.getInstance();

    /**
     * A house a new seller adds (in 万松园小区), staff publish and the seller prices at total 万;
     * returns its id. The seller stays signed in.
     */
    protected static int house(String sellerMobile, String roomNum, String layout, double area, double total) {
        signIn(sellerMobile, 20);
        Map<String, String> p = new HashMap<>();
        p.put("city", CITY);
        p.put("region", "江汉区-万松街道");
        p.put("regionId", "2");
        p.put("districtId", "5");
        p.put("community", "万松园小区");
        p.put("communityId", "9");
        p.put("roomNum", roomNum);
        p.put("layout", layout);
        p.put("area", area + "");
        p.put("floor", "3");
        p.put("totalFloor", "7");
        int id = call(l -> API.addNewHouse(l, p)).data.house.getId();
        BackendServer.publishHouse(id);
        call(l -> API.editSellPrice(l, id, -1, total, total / 2));
        return id;
    }

    /**
     * Right after {@link #house}, a new buyer takes the seller's asking price: both pay a trade-margin
     * unit (settled as the payment provider would), then the buyer deals through the app's call. The
     * buyer stays signed in.
     */
    protected static void deal(int houseId, String buyerMobile) {
        call(l -> API.wechatGetSellMarginOrder(l, 0, null, 1, 5000));
        settle();
        signIn(buyerMobile, 10);
        call(l -> API.wechatGetBuyMarginOrder(l, 0, 1, 5000));
        settle();
        int offer = BackendServer.rows("offers").stream().filter(o -> ((Number) o.get("houseId")).intValue() == houseId)
                .mapToInt(o -> ((Number) o.get("id")).intValue()).findFirst().getAsInt();
        call(l -> API.userDealHouse(l, houseId, offer));
    }

    /** Settles the signed-in user's last order (only tests settle money). */
    protected static void settle() {
        int user = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        List<Map<String, Object>> orders = BackendServer.rows("orders");
        for (int k = orders.size() - 1; k >= 0; k--) {
            if (((Number) orders.get(k).get("userId")).intValue() == user) {
                assertTrue(BackendServer.payOrder((String) orders.get(k).get("orderNo")));
                return;
            }
        }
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

    /** The intent of the screen an activity started last (not created), checked for its class. */
    protected static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The server's stored row of a table with an id. */
    protected static Map<String, Object> stored(String table, int id) {
        for (Map<String, Object> r : BackendServer.rows(table)) {
            if (((Number) r.get("id")).intValue() == id) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " row " + id);
    }

    protected static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().getFragments().get(index);
    }

    /**
     * Taps a view until it starts a screen: HusDetailActivity.isDoubleClick drops a tap that comes
     * within a second of the last one (another test's, too).
     */
    protected static void tapUntilStarted(Activity from, View view) {
        waitFor("a screen from the tap", () -> {
            view.performClick();
            return shadowOf(from).peekNextStartedActivity() != null;
        });
    }

    /** The texts of each row of a list, in order. */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            out.add(holder == null ? "" : texts(holder.itemView));
        }
        return out;
    }

    /** The row of a list whose texts contain a text, scrolled into view, or null. */
    protected static View row(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }
}
