/*
 * Shows the notices for downloading a new app version. Every public method goes through builder
 * and notify, which post under one fixed id on one channel, so each call replaces whatever notice
 * is showing. notify creates the channel on Android 8.0 (API 26) and later the first time it is
 * missing, so callers need no setup step.
 */
package com.qx1024.userofeasyhousing.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.qx1024.userofeasyhousing.appupdate.DownloadService;

/**
 * 新版本下载的通知栏提示。下载的各个阶段共用一条通知，后一阶段覆盖前一阶段。
 */
public class NotificationUtil {

    /**
     * One id for every notice, so each stage overwrites the last one, and getNotifyId lets callers
     * cancel it by that id.
     */
    private static final int NOTIFY_ID = 0x1a2b;
    private static final String CHANNEL_ID = "app_update";

    public static int getNotifyId() {
        return NOTIFY_ID;
    }

    public static void showNotification(Context context, int icon, String title, String text) {
        notify(context, builder(context, icon, title, text).setAutoCancel(true));
    }

    /**
     * Shows the notice and hands back the manager, so the caller can cancel it by getNotifyId().
     */
    public static NotificationManager showNotificationAncancle(Context context, int icon, String title, String text) {
        return notify(context, builder(context, icon, title, text).setAutoCancel(true));
    }

    /**
     * An ongoing notice with a progress bar, progress out of max.
     */
    public static void showProgressNotification(Context context, int icon, String title, String text, int max, int progress) {
        // Ongoing stops the user from swiping the bar away, and only-alert-once keeps repeated
        // updates silent. The false argument makes the bar determinate, so max 100 with progress
        // 40 shows it 40% full.
        notify(context, builder(context, icon, title, text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(max, progress, false));
    }

    /**
     * Tapping the notice starts the download service again, which goes on with the download.
     */
    public static void showErrorNotification(Context context, int icon, String title, String text) {
        // FLAG_IMMUTABLE is added only on API 23 and later, where it exists. FLAG_UPDATE_CURRENT
        // reuses a matching pending intent and refreshes its extras instead of making a new one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Request code 0 and a plain intent aimed at DownloadService, so tapping the notice starts
        // that service.
        PendingIntent retry = PendingIntent.getService(context, 0, new Intent(context, DownloadService.class), flags);
        notify(context, builder(context, icon, title, text).setAutoCancel(true).setContentIntent(retry));
    }

    private static NotificationCompat.Builder builder(Context context, int icon, String title, String text) {
        // setWhen stamps each build with the current time, so a replaced notice shows when its
        // latest update happened.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis());
    }

    private static NotificationManager notify(Context context, NotificationCompat.Builder builder) {
        // Looked up on every call rather than kept, so no Context or manager is held between
        // calls.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            // IMPORTANCE_LOW posts without sound, and the channel name given here is the one users
            // see in the system settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        // Reusing NOTIFY_ID replaces the earlier notice in place instead of adding another.
        manager.notify(NOTIFY_ID, builder.build());
        return manager;
    }
}
