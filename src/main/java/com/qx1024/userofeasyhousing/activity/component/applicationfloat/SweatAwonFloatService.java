/*
 * Shows a floating overlay window with a sweat value and text while the service runs, and stops
 * itself when the window's animation reports that it has finished. onCreate registers a
 * HomeWatcherReceiver for close-system-dialogs broadcasts and subscribes the service to EventBus.
 * Each start command stores the extras and asks FloatWindowManager to create the window, or opens
 * the overlay permission screen when drawing over other apps is not allowed. A
 * SweatAwonAnimFinishEvent stops the service, and onDestroy removes the window and undoes both
 * registrations.
 */
package com.qx1024.userofeasyhousing.activity.component.applicationfloat;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.qx1024.userofeasyhousing.event.SweatAwonAnimFinishEvent;
import com.qx1024.userofeasyhousing.util.overlayutil.SettingsCompat;
import com.qx1024.userofeasyhousing.widget.sweatawon.FloatWindowManager;
import com.qx1024.userofeasyhousing.widget.sweatawon.HomeWatcherReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SweatAwonFloatService extends Service {
    private int sweat;
    private String content;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private HomeWatcherReceiver mHomeKeyReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        //安卓系统home键监听
        mHomeKeyReceiver = new HomeWatcherReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
        // EventBus rejects registering the same subscriber twice with an exception, so the check
        // avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A missing "sweat" extra becomes 0, and content is null when its extra is absent.
            sweat = intent.getIntExtra("sweat",0);
            content = intent.getStringExtra("content");
            callPop();
        }
        // START_NOT_STICKY means the overlay is not recreated if the process is killed.
        return Service.START_NOT_STICKY;
    }

    private void callPop() {
        if (SettingsCompat.canDrawOverlays(this)) {
            FloatWindowManager.createFloatWindow(SweatAwonFloatService.this, sweat, content);
        } else {
            // Without permission no window is created. callPop runs only from onStartCommand, so
            // the service must be started again after the user grants access.
            SettingsCompat.manageDrawOverlays(this);
        }
    }


    @Subscribe
    public void getFinishEvent(SweatAwonAnimFinishEvent animFinishEvent) {
        if (animFinishEvent != null) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatWindowManager.removeFloatWindowManager();
        if(mHomeKeyReceiver != null){
            unregisterReceiver(mHomeKeyReceiver);
        }
        EventBus.getDefault().unregister(this);
    }
}
