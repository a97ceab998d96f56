/*
 * Listens for the system broadcast that closes system dialogs. When its reason says the Home key
 * or the recent-apps key was pressed, it posts SweatAwonAnimFinishEvent, the same event the
 * overlay posts when its animation ends.
 */
package com.qx1024.userofeasyhousing.widget.sweatawon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qx1024.userofeasyhousing.event.SweatAwonAnimFinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Home键与最近任务键监听：离开应用时结束汗币悬浮窗.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // A missing reason matches neither key, because equals is called on the constants. Any
        // other reason is ignored.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            EventBus.getDefault().post(new SweatAwonAnimFinishEvent());
        }
    }
}
