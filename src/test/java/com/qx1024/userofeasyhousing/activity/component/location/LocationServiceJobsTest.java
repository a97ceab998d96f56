/*
 * Runs LocationService and LocationManager for a signed-in user and checks what a location fix
 * leaves in prefs and in the city caches. The test object subscribes itself on the default
 * EventBus and records AMapLocationSuccEvent and LocationUpdateEvent in the order they arrive. It
 * registers only after the caches are set up, and @After unregisters it so no test instance stays
 * subscribed.
 */
package com.qx1024.userofeasyhousing.activity.component.location;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.bean.LcaCacheBean;
import com.qx1024.userofeasyhousing.event.AMapLocationSuccEvent;
import com.qx1024.userofeasyhousing.event.LocationUpdateEvent;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The background location: the fix kept in the prefs, the city the server places it in, and the city the app uses. */
public class LocationServiceJobsTest extends AppTestBase {

    /**
     * Events in arrival order, read only after waitFor sees the expected count.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(AMapLocationSuccEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(LocationUpdateEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void eachFixIsKeptAndTheFirstIsPlacedInAServiceCity() {
        signIn("13949000001", 10);
        standAt(30.49302, 114.410117);
        LocationManager cities = LocationManager.getLocationManager();
        // The AMap city cache is emptied so that the located city has to come from this fix.
        cities.saveAmapLcaCache(new LcaCacheBean(0, "", ""));
        EventBus.getDefault().register(this);

        Robolectric.buildService(LocationService.class, new Intent()).create().startCommand(0, 1);
        // The fix event arrives before the update event, two events in all.
        waitFor("the city of the fix", () -> events.size() == 2);
        assertTrue(events.get(0) instanceof AMapLocationSuccEvent);
        assertTrue(events.get(1) instanceof LocationUpdateEvent);
        // The coordinates are stored in prefs as strings, with the same digits given to standAt.
        assertEquals("30.49302", prefs().getString("geoLat"));
        assertEquals("114.410117", prefs().getString("geoLng"));
        assertEquals(CITY, prefs().getString("geocity"));
        assertEquals(CITY, cities.getAmapCityBean().getCity());
        assertTrue(cities.getAmapCityBean().getCityId() > 0);
    }

    @Test
    public void theUsersCityWinsAndAFixCountsForHalfAnHour() {
        signIn("13949000002", 10);
        LocationManager cities = LocationManager.getLocationManager();
        // The AMap cache holds a different city, while the user cache is emptied and then set to
        // CITY; the user's city is the one getNetCityName returns.
        cities.saveAmapLcaCache(new LcaCacheBean(9, "北京市", "北京市"));
        cities.saveUserLcaCache(new LcaCacheBean(0, "", ""));
        cities.updateUserLcaCache(CITY);
        assertEquals(CITY, cities.getNetCityName());
        // The city's id is filled in asynchronously, so the test waits for it to become positive.
        waitFor("the city's id from the service cities", () -> cities.getNetCityId() > 0);
        assertEquals("湖北省", cities.getUserCityBean().getProvince());

        prefs().putString("geoLat", "30.5");
        prefs().putString("geoLng", "114.3");
        // A fix written 29 minutes ago is still returned; one written 31 minutes ago gives null,
        // so the cut-off lies between those two ages.
        prefs().putString("geoTime", DateUtils.dateToFullString(new Date(System.currentTimeMillis() - 29 * 60000L)));
        assertEquals(new LatLng(30.5, 114.3).latitude, cities.getValidAmapLocation().latitude, 0);
        prefs().putString("geoTime", DateUtils.dateToFullString(new Date(System.currentTimeMillis() - 31 * 60000L)));
        assertNull(cities.getValidAmapLocation());
    }
}
