/*
 * Checks the role choice after login and the guide that follows it. RoleActivity stores the chosen
 * role on the server and in preferences and opens RoleGuidActivity, whose web view loads that
 * role's flow page from the backend. Skipping the guide and going on records the skip on the
 * server, so a later role choice goes straight to MainActivity. In select mode the role screen
 * only closes and posts a UserRoleSelectEvent on EventBus, which the Told subscriber counts.
 */
package com.qx1024.userofeasyhousing.activity.login;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.event.UserRoleSelectEvent;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.widget.webview.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoleJobsTest extends AppTestBase {

    @Test
    public void choosingARoleStoresItAndOpensItsGuide() {
        int id = signIn("13900003001", 10).getId();
        RoleActivity role = Robolectric.buildActivity(RoleActivity.class).setup().get();
        role.findViewById(R.id.role_cen_seller).performClick();
        RoleGuidActivity guide = await(role, RoleGuidActivity.class);
        // The seller button hands ROLE_SELLER to the guide and sets type 20 both on the server and
        // in preferences.
        assertEquals(RoleGuidActivity.ROLE_SELLER, guide.getIntent().getIntExtra("intentRole", 0));
        assertEquals(20, ((Number) row("users", "id", id).get("type")).intValue());
        assertEquals(20, prefs().getInt("easy_u_3_type"));
        assertTrue(texts(guide.getWindow().getDecorView()).contains("卖方售房流程"));
        // getView's result is cast to WebView so Robolectric's shadow can report the URL it last
        // loaded.
        WebView page = (WebView) ((X5WebView) guide.findViewById(R.id.role_guid_web)).getView();
        assertEquals(Urls.getBaseHost() + "/flow-intro/seller-flow-intro.html", shadowOf(page).getLastLoadedUrl());
        // fetch reads that URL from the stub server, checking the page really exists and has the
        // seller heading.
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("<h1>卖方售房流程</h1>"));

        // a seller may add a house from the guide
        LocationManager.getLocationManager().updateUserLcaCache(CITY);   // as LoginActivity does
        // The add-house screen needs the city cache and these permissions before the guide's write
        // button can open it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        guide.findViewById(R.id.role_guid_write).performClick();
        started(guide, AddHouseActivity.class);
    }

    @Test
    public void theGuideSkippedForGoodOpensTheTabsAndClosesTheLoginScreens() {
        int id = signIn("13900003002", 10).getId();
        RoleActivity role = Robolectric.buildActivity(RoleActivity.class).setup().get();
        // The guide is built while the role screen is open, so going on from it can be seen
        // closing both.
        RoleGuidActivity guide = Robolectric.buildActivity(RoleGuidActivity.class,
                new Intent().putExtra("intentRole", RoleGuidActivity.ROLE_BUYER)).setup().get();
        WebView page = (WebView) ((X5WebView) guide.findViewById(R.id.role_guid_web)).getView();
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("<h1>买方购房流程</h1>"));
        guide.findViewById(R.id.role_guid_skip).performClick();
        guide.findViewById(R.id.role_guid_get).performClick();
        await(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
        assertTrue(role.isFinishing());
        // Going on after skipping sets buyTrainType to 1 for this user.
        assertEquals(1, ((Number) row("users", "id", id).get("buyTrainType")).intValue());
    }

    @Test
    public void aRoleWhoseGuideWasSkippedGoesStraightOn() {
        signIn("13900003003", 20);
        // the server remembers the skip: in guide mode straight to the tabs
        RoleGuidActivity guide = Robolectric.buildActivity(RoleGuidActivity.class,
                new Intent().putExtra("intentRole", RoleGuidActivity.ROLE_SELLER)).setup().get();
        // Skipping first makes the server remember it before the role screen is opened below.
        guide.findViewById(R.id.role_guid_skip).performClick();
        guide.findViewById(R.id.role_guid_get).performClick();
        waitFor("the next screen", () -> shadowOf(guide).peekNextStartedActivity() != null);
        RoleActivity role = Robolectric.buildActivity(RoleActivity.class).setup().get();
        role.findViewById(R.id.role_cen_seller).performClick();
        // With the skip recorded, the role screen finishes itself and starts MainActivity instead
        // of the guide.
        waitFor("the role's answer", role::isFinishing);
        started(role, MainActivity.class);

        // in select mode (from the user's data) the screen only closes, and tells the others
        Told listener = new Told();
        // The default bus is shared by the whole process, so the listener is removed in finally
        // and cannot count events in other tests.
        EventBus.getDefault().register(listener);
        try {
            RoleActivity select = Robolectric.buildActivity(RoleActivity.class,
                    new Intent().putExtra("intentAction", RoleActivity.INTENT_ACTION_SELECT)).setup().get();
            select.findViewById(R.id.role_cen_seller).performClick();
            waitFor("the role's answer", select::isFinishing);
            // Exactly one event is posted for a single role choice.
            assertEquals(1, listener.times);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    public static class Told {
        int times;

        @Subscribe
        public void on(UserRoleSelectEvent e) {
            times++;
        }
    }
}
