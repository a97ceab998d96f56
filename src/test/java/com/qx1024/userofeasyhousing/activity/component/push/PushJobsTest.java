/*
 * Signs a user in, sets up the main screen, and checks that the push preferences hold the user's
 * id as "alias". It then logs out from the user overview and confirms the prompt. Finally it
 * checks that the alias key is gone and that the login screen starts next.
 */
package com.qx1024.userofeasyhousing.activity.component.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserDataOverviewActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Push: the main screen sets the alias the push service knows the device by; signing out drops it, so the account's messages stop. */
public class PushJobsTest extends AppTestBase {

    @Test
    public void signingInSetsThePushAliasAndSigningOutDeletesIt() {
        UserBean user = signIn("13949200001", 10);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Read only after the main screen is set up. The same preferences object is checked again
        // after the logout.
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        assertEquals(String.valueOf(user.getId()), push.getString("alias", null));

        UserDataOverviewActivity overview = Robolectric.buildActivity(UserDataOverviewActivity.class).setup().get();
        overview.findViewById(R.id.user_data_over_logout).performClick();
        // Confirms the logout prompt that the click opens.
        positive();

        // The key itself is checked, not only its value.
        assertFalse(push.contains("alias"));
        next(overview, LoginActivity.class);
    }
}
