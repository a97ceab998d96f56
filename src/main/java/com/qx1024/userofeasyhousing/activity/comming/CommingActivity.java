/*
 * Splash screen that walks startup through fixed steps before routing to the next activity. A
 * first launch shows TipsDialog, and agreeing records consent and runs deferred initialization.
 * Later launches skip the dialog and go straight to the phone-state permission check, which asks
 * at most once a day. Whether the permission is granted or not, step3 starts the update service
 * and, if this is the task root, schedules splashhandler three seconds later. splashhandler picks
 * exactly one target from stored flags: intro slides, login, city selection, role selection or the
 * main screen, and finishes this activity.
 */
package com.qx1024.userofeasyhousing.activity.comming;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.application.InitializeProvider;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.applicationfloat.SweatAwonFloatService;
import com.qx1024.userofeasyhousing.activity.component.uploadhus.UpdateVersionService;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.activity.tools.CitySelectActivity;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.util.cycode.CryptoUtils;
import com.qx1024.userofeasyhousing.util.dateutils.CleanCachUtil;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;

import org.devio.takephoto.uitl.statusbarutil.StatusBarUtil;

public class CommingActivity extends BaseActivity {

    /**
     * Whether the intro slides were shown before; read in initView and checked first when the
     * delay ends.
     */
    private boolean isPageShow;
    private RelativeLayout coming_main;
    /**
     * Request code matched in onRequestPermissionsResult to resume startup.
     */
    private final static int REQUEST_CODE_READ_PHONE_STATE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comming);
        // Until the tips have been accepted once, startup waits on the dialog; after that it is
        // skipped.
        Boolean isAgree = SharedPreferencesUtils.getInstance().getBoolean("is_agree_tips");
        if (isAgree) {
            step2_checkPermission();
        } else {
            step1_showTips();
        }
    }

    private void step2_checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            initPermission();
        } else {
            step3();
        }
    }

    private void step3() {
        // Every launch reaching this step resets the test-server flag to false.
        SharedPreferencesUtils.getInstance().putBoolean("URL_IS_TEST", false);
        //版本升级
        startService(new Intent(this, UpdateVersionService.class));
        StatusBarUtil.setTransparent(this);
        // When this activity is not the root of its task, it finishes here and splashhandler is
        // never scheduled.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        initView();
    }

    private void step1_showTips() {
        final TipsDialog tipsDialog = new TipsDialog();
        // Not cancelable, so back press or an outside touch cannot dismiss it; the user must pick
        // a button.
        tipsDialog.setCancelable(false);
        tipsDialog.setOnItemClickListener(new TipsDialog.OnItemClickListener() {
            @Override
            public void onAgree(View v) {
                SharedPreferencesUtils.getInstance().putBoolean("is_agree_tips", true);
                // Deferred initialization runs only after consent, and before the permission step.
                new InitializeProvider().init(QxApplication.getInstance());
                tipsDialog.dismiss();
                step2_checkPermission();
            }

            @Override
            public void onDisagree(View v) {
                tipsDialog.dismiss();
                // Disagreeing closes the activity with no further step.
                finish();
            }
        });
        tipsDialog.show(getSupportFragmentManager(), "TIPS");
    }

    private void initPermission() {
        ArrayList<String> exterPermissionList = new ArrayList<>();
        // Asks at most once per day: a stored time of 0 means never asked, and 60000 * 60 * 24 =
        // 86,400,000 ms is one day.
        if ((ActivityCompat.checkSelfPermission(CommingActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) &&
                (
                        //对于当前应用从未申请过该权限的或者上次申请已超过一天的
                        SharedPreferencesUtils.getInstance().getLong("last_request_time_millis") == 0
                                ||
                                System.currentTimeMillis() - SharedPreferencesUtils.getInstance().getLong("last_request_time_millis") > 60000 * 60 * 24
                )
        ) {
            // Stored before requesting, so even an unanswered prompt starts the one-day wait.
            SharedPreferencesUtils.getInstance().putLong("last_request_time_millis", System.currentTimeMillis());
            exterPermissionList.add(Manifest.permission.READ_PHONE_STATE);

            String[] permissions = new String[exterPermissionList.size()];
            ActivityCompat.requestPermissions(CommingActivity.this, exterPermissionList.toArray(permissions), REQUEST_CODE_READ_PHONE_STATE);
        } else {
            // Within a day of the last request, startup continues without asking again.
            step3();
        }
    }

    private void initView() {
        coming_main = (RelativeLayout) findViewById(R.id.coming_main);
        // Fullscreen flag hides the status bar while the splash is shown.
        coming_main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        isPageShow = SharedPreferencesUtils.getInstance().getBoolean("isshowsplashpage");

        Handler handler = new Handler();
        // After 3000 ms splashhandler routes onward; initView is reached from main-thread
        // callbacks, so the Handler posts to the main thread.
        handler.postDelayed(new splashhandler(), 3000L);
    }

    /**
     * 有效期内且开关打开时启动悬浮窗服务
     */
    private void initHtpParWindow() {
        String hsrHe = CryptoUtils.encryptPassTime("passtime=2019-8-30");
        CryptoUtils.decryptPassTime(hsrHe);


        // The deadline is stored encrypted; nothing starts when it is empty or its decrypted text
        // lacks "passtime=".
        String deadLine = SharedPreferencesUtils.getInstance().getString("hpsprda");
        boolean showWindow = SharedPreferencesUtils.getInstance().getBoolean("hpsprbo");
        if (TextUtils.isEmpty(deadLine)) {
            return;
        }
        String jiemi = CryptoUtils.decryptPassTime(deadLine);
        if (!jiemi.contains("passtime=")) {
            return;
        }
        // Drops the nine characters of "passtime=" and hands the rest to
        // DateUtils.YMDStringToLong.
        String jiemiStr = jiemi.substring(9);
        long deadlineL = DateUtils.YMDStringToLong(jiemiStr);


        long now = new Date().getTime();
        // The float service starts only when the deadline is later than now, above 10000, and the
        // hpsprbo switch is on.
        if (deadlineL <= now || deadlineL <= 10000L || !showWindow) {
            return;
        }
        Intent service = new Intent(this, SweatAwonFloatService.class);
        startService(service);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ_PHONE_STATE) {
            // step3 runs whether the permission was granted or denied. An empty permissions array,
            // which Android delivers for an interrupted request, also leads to step3.
            if (permissions.length == 0) {
                step3();
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    step3();
                    break;
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: intro shown, logged in, same server host, login age, city,
     * role. Every branch starts one activity and finishes this one.
     */
    class splashhandler implements Runnable {
        @Override
        public void run() {
            if (!isPageShow) {
                CommingActivity.this.startActivity(new Intent(CommingActivity.this, CommingSlideActivity.class));
                CommingActivity.this.finish();
                return;
            }
            boolean isLogin = SharedPreferencesUtils.getInstance().getBoolean("easy_u_3_isLogin");
            if (!isLogin) {
                CommingActivity.this.startActivity(new Intent(CommingActivity.this.getApplication(), LoginActivity.class));
                CommingActivity.this.finish();
                return;
            }
            String lastUrl = SharedPreferencesUtils.getInstance().getString("lastserverurl");
            // When the host saved as lastserverurl differs from the current base host, user data
            // and cache are wiped and login is required; an empty saved value skips this check.
            if (!TextUtils.isEmpty(lastUrl) && !TextUtils.equals(lastUrl, Urls.getBaseHost())) {
                SharedPreferencesUtils.getInstance().clearAllUserData();
                CleanCachUtil.clearAllCache(CommingActivity.this);
                CommingActivity.this.startActivity(new Intent(CommingActivity.this.getApplication(), LoginActivity.class));
                CommingActivity.this.finish();
                return;
            }

            long lastLoginTime = SharedPreferencesUtils.getInstance().getLong("easy_u_3_lastlogintime");
            long 距离最后一次登录的超时天数 = SharedPreferencesUtils.getInstance().getSysCofig().getUserLoginNum();
            // Configured values of 1 or less fall back to 90 days.
            if (距离最后一次登录的超时天数 <= 1) {
                距离最后一次登录的超时天数 = 90L;
            }

            long nowtime = new Date().getTime();
            // With 7 days, 7 * 86400000 = 604800000 ms; a last login more than that before now
            // counts as expired, so data are cleared and login opens.
            if (nowtime - 86400000L * 距离最后一次登录的超时天数 > lastLoginTime) {
                SharedPreferencesUtils.getInstance().clearAllUserData();
                CleanCachUtil.clearAllCache(CommingActivity.this);
                CommingActivity.this.startActivity(new Intent(CommingActivity.this.getApplication(), LoginActivity.class));
                CommingActivity.this.finish();
            } else {
                String city = SharedPreferencesUtils.getInstance().getString("easy_u_3_city");
                // With no saved city, city selection opens in its initial-city mode.
                if (TextUtils.isEmpty(city)) {
                    Intent intent = new Intent(CommingActivity.this, CitySelectActivity.class);
                    intent.putExtra("intentAction", CitySelectActivity.ACTION_INITCITY);
                    CommingActivity.this.startActivity(intent);
                    CommingActivity.this.finish();
                    return;
                }

                int role = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                // A stored type of 0 sends the user to RoleActivity; any other value goes straight
                // to MainActivity.
                if (role != 0) {
                    CommingActivity.this.startActivity(new Intent(CommingActivity.this.getApplication(), MainActivity.class));
                    CommingActivity.this.finish();
                } else {
                    CommingActivity.this.startActivity(new Intent(CommingActivity.this.getApplication(), RoleActivity.class));
                    CommingActivity.this.finish();
                }
            }
        }
    }

}
