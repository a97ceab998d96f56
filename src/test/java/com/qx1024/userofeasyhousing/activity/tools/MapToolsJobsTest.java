/*
 * Exercises two map screens. In MapHosingActivity, a buyer drags the map to a street and taps its
 * marker to zoom in, then taps a community marker to open a sheet of houses and one house's
 * detail. In LocationSelectActivity, typed text lists tips, a tip moves the map, and submitting
 * posts a LocationSelectEvent. The test object subscribes to EventBus to collect those events in
 * picks and unregisters after each test. The touches are built as MotionEvent sequences by drag
 * and tap.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.scanhouse.LockTestBase;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.LcaCacheBean;
import com.qx1024.userofeasyhousing.bean.LocationSelectBean;
import com.qx1024.userofeasyhousing.event.LocationSelectEvent;
import com.qx1024.userofeasyhousing.util.location.LocationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screens: finding houses on the map, and picking a house's position. */
public class MapToolsJobsTest extends LockTestBase {

    /**
     * Filled by on() while registered; only the tip test registers, and it expects exactly one
     * event after the submit.
     */
    private final List<LocationSelectEvent> picks = new ArrayList<>();

    @Subscribe
    public void on(LocationSelectEvent event) {
        picks.add(event);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aBuyerFindsAHouseThroughTheStreetAndCommunityMarkers() {
        // The user is set up with 20 before gardenHouse() and with 10 after it, so the house is in
        // place before the map screen opens.
        user("1394130", 20);
        HouseBean house = gardenHouse();
        user("1394130", 10);
        gpsOn();
        // The cached location gives the map its city before the screen is built; the wait then
        // needs the camera within 0.001 degrees of the city's centre.
        LocationManager.getLocationManager().saveUserLcaCache(new LcaCacheBean(1, CITY, "湖北省"));

        MapHosingActivity screen = Robolectric.buildActivity(MapHosingActivity.class).setup().get();
        MapView map = screen.findViewById(R.id.map_hus_map);
        waitFor("the city's centre", () -> Math.abs(screen.aMap.getCameraPosition().target.latitude - 30.584355) < 1e-3);
        LatLng street = new LatLng(30.491178, 114.408425);
        // Drags from the street's screen position to the view's centre, bringing the street into
        // the middle of the map.
        drag(map, screen.aMap.getProjection().toScreenLocation(street), new Point(map.getWidth() / 2, map.getHeight() / 2));
        // tapped() always returns true, so each poll taps again and the wait ends only when the
        // zoom has reached 16 or more.
        waitFor("the street's marker to take the map in", () -> tapped(map, street) && screen.aMap.getCameraPosition().zoom >= 16);

        LatLng community = new LatLng(30.49302, 114.410117);
        RecyclerView near = screen.findViewById(R.id.map_near_comm);
        waitFor("the communities nearby", () -> texts(near).contains("光谷花园"));
        View sheet = screen.findViewById(R.id.map_hus_botsheet);
        waitFor("the community's marker to open its houses", () -> tapped(map, community) && sheet.getVisibility() == View.VISIBLE);
        RecyclerView houses = screen.findViewById(R.id.map_sheet_recycler);
        waitFor("the community's houses", () -> texts(houses).contains(house.getRoomNum()));

        // Defaults to the first row, then takes the last row whose texts contain the house's room
        // number.
        View row = houses.getChildAt(0);
        for (int i = 0; i < houses.getChildCount(); i++) {
            if (texts(houses.getChildAt(i)).contains(house.getRoomNum())) {
                row = houses.getChildAt(i);
            }
        }
        row.findViewById(R.id.home_hus_item_content).performClick();
        Intent detail = started(screen, HusDetailActivity.class);
        assertEquals(house.getId(), ((HouseBean) detail.getSerializableExtra("houseBean")).getId());
    }

    @Test
    public void theSellerPicksAPlaceFromTheTipsAndItIsPostedBack() {
        user("1394131", 20);
        gpsOn();
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationSelectActivity.class)
                .putExtra("locationSelectBean", new LocationSelectBean(30.49302, 114.410117));
        LocationSelectActivity screen = Robolectric.buildActivity(LocationSelectActivity.class, intent).setup().get();

        ((TextView) screen.findViewById(R.id.locate_select_input)).setText("光谷步");
        RecyclerView tips = screen.findViewById(R.id.locate_result_recy);
        waitFor("the input tips", () -> tips.getChildCount() > 0);
        assertTrue(texts(tips).contains("光谷步行街"));
        tips.getChildAt(0).performClick();
        // Waits for the tips to clear and for the camera to settle on the tip's latitude, the same
        // value the posted event is checked against.
        waitFor("the map on the place", () -> tips.getChildCount() == 0 && picksReady(screen));

        screen.findViewById(R.id.locate_select_sumbit).performClick();
        assertEquals(1, picks.size());
        LocationSelectBean pick = picks.get(0).getLocationSelectBean();
        assertEquals("光谷步行街", pick.getAddress());
        assertEquals(30.507, pick.getLatitude(), 1e-4);
        assertEquals(114.4005, pick.getLongitude(), 1e-4);
        assertTrue(screen.isFinishing());
    }

    /**
     * Compares only the latitude, to within 1e-6 degrees.
     */
    private static boolean picksReady(LocationSelectActivity screen) {
        MapView map = screen.findViewById(R.id.map);
        LatLng target = map.getMap().getCameraPosition().target;
        return Math.abs(target.latitude - 30.507) < 1e-6;
    }

    /** Taps the map where the place is shown, as a user does until its marker answers. */
    private static boolean tapped(MapView map, LatLng place) {
        tap(map, map.getMap().getProjection().toScreenLocation(place));
        return true;
    }

    /**
     * Sends one down, ten moves and one up. Move i sits at fraction i/10 of the way, 10 ms apart;
     * for example, from (100, 200) to (360, 640), move 1 is at (126, 244). The up comes at 120 ms,
     * at the end point.
     */
    private static void drag(View view, Point from, Point to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = from.x + (to.x - from.x) * i / 10f, y = from.y + (to.y - from.y) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    /**
     * A down and an up 50 ms later at the same point, with no moves between them.
     */
    private static void tap(View view, Point at) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }
}
