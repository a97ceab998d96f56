package com.qx1024.userofeasyhousing.activity.component.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserDataOverviewActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/** Push: signing out drops the alias the push service knows the device by, so the account's messages stop. */
public class PushJobsTest extends AppTestBase {

    @Test
    public void signingOutDeletesThePushAlias() {
        UserBean user = signIn("13949200001", 10);
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        push.edit().putString("alias", "u" + user.getId()).commit();

        UserDataOverviewActivity overview = Robolectric.buildActivity(UserDataOverviewActivity.class).setup().get();
        overview.findViewById(R.id.user_data_over_logout).performClick();
        positive();

        assertFalse(push.contains("alias"));
        next(overview, LoginActivity.class);
    }
}
