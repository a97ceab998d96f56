/*
 * Checks the first-run city pick. A user is registered through WebServiceApi calls against the
 * stub BackendServer and stored in shared preferences. CitySelectActivity is then opened in its
 * init-city mode, and tapping the first city row must finish the screen and start RoleActivity.
 * The chosen city must end up in the preferences, in LocationManager and in the server's users
 * table.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CitySelectJobsTest extends AppTestBase {

    @Test
    public void aNewUserPicksAServiceCityAndGoesOnToTheRoles() {
        // registered as LoginActivity does, with no city and no role yet
        String mobile = "13900004001";
        WebServiceApi api = WebServiceApi.getInstance();
        call(l -> api.userSendVerycode(l, mobile, 10));
        // The code sent by the previous call is read back from BackendServer, so these two calls
        // must run in this order.
        call(l -> api.checkVerCode(l, BackendServer.lastCode(mobile), mobile, 10));
        UserBean user = call(l -> api.userRegist(l, "", mobile, 20, 10)).data.user;
        SharedPreferencesUtils.getInstance().putUser(user);

        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class,
                new Intent().putExtra("intentAction", CitySelectActivity.ACTION_INITCITY)).setup().get();
        RecyclerView list = select.findViewById(R.id.cp_city_recyclerview);
        // Child 0 is skipped and child 1 is taken as the first city, which is why the wait needs
        // more than one child.
        waitFor("the service cities", () -> list.getChildCount() > 1);
        assertTrue(texts(list.getChildAt(1)).startsWith(CITY));
        list.getChildAt(1).performClick();

        waitFor("the city's answer", select::isFinishing);
        started(select, RoleActivity.class);
        assertEquals(CITY, SharedPreferencesUtils.getInstance().getString("easy_u_3_city"));
        assertEquals(CITY, LocationManager.getLocationManager().getNetCityName());
        // Only rows whose mobile equals this user's are checked; if none match, the loop asserts
        // nothing.
        for (Map<String, Object> u : BackendServer.rows("users")) {
            if (mobile.equals(u.get("mobile"))) {
                assertEquals(CITY, u.get("city"));
            }
        }
    }
}
