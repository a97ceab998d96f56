/*
 * Runs as a started service that launches the Bugly Beta update download and mirrors its progress
 * in notifications. Each start with a non-null intent calls init, which registers a download
 * listener and then calls download. Both the listener callbacks and download hand the task to
 * updateBtn, which maps its status to a notification. On completion the listener clears the
 * handler's queue and stops the service, and onDestroy unregisters the listener.
 */
package com.qx1024.userofeasyhousing.appupdate;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.download.NotificationUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

/**
 * 软件更新服务
 */
public final class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();
    private String authorities;
    private int smallIcon;
    private boolean downloading;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting a sticky service; no download is started
        // in that case.
        if (intent == null) {

            return START_STICKY;
        }
        init();
        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        // Falls back to the package name only while empty, so a value set on an earlier start is
        // kept.
        if (TextUtils.isEmpty(authorities)) {
            authorities = getPackageName();

        }

        smallIcon = R.drawable.logo;// 下载服务的小图标
        // 注册下载进度/状态的监听，只要开始下载，就会回调。回调函数里可以监听下载状态和进度
        Beta.registerDownloadListener(new DownloadListener() {

            @Override
            public void onReceive(DownloadTask task) {
                updateBtn(task);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                updateBtn(task);
                releaseResources();
            }

            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {
                updateBtn(task);
            }
        });
        download();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(DownloadService.this, "正在后台下载新版本...", Toast.LENGTH_SHORT).show();
        }
    };

    private synchronized void download() {
        // The returned task is shown at once via updateBtn, so the first notification does not
        // wait for a listener callback.
        DownloadTask task = Beta.startDownload();
        updateBtn(task);
        downloading = true;
        System.out.println("正在下载");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Beta.unregisterDownloadListener();// 解除下载状态监听
    }

    public void updateBtn(DownloadTask task) {
        String text;
        // Status 0 and any unlisted status return early; 1 announces completion, 2 shows
        // percentage progress, 3 shows a pause and 4 or 5 an error.
        switch (task.getStatus()) {
            case 0:
                NotificationUtil.showNotification(DownloadService.this, smallIcon, "开始下载", "可稍后查看下载进度");
                return;
            case 1:
                NotificationManager manager = NotificationUtil.showNotificationAncancle(DownloadService.this, smallIcon, "下载完成", "正在进行安装");
                // A Handler created on the calling thread cancels the completion notification 3000
                // ms later, so this call needs a thread with a Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.cancel(NotificationUtil.getNotifyId());
                    }
                }, 3000);
                break;
            case 2:
                text = "";
                System.out.println("即时进度" + task.getSavedLength() + " total is " + task.getTotalLength() + " current is " + getCurrent(task));
                NotificationUtil.showProgressNotification(DownloadService.this, smallIcon, "正在下载新版本", text, 100, getCurrent(task));
                break;
            case 3:
                NotificationUtil.showErrorNotification(DownloadService.this, smallIcon, "下载暂停", "点击继续下载");
                break;
            case 4:
            case 5:
                NotificationUtil.showErrorNotification(DownloadService.this, smallIcon, "下载出错", "点击继续下载");
                break;
            default:
                return;
        }
    }

    private int getCurrent(DownloadTask task) {
        // Saved over total, scaled to a percentage and truncated: 2,500,000 of 10,000,000 bytes
        // gives 25. A total of 0 yields NaN, cast to 0, or Infinity, cast to Integer.MAX_VALUE.
        return (int) (((float) task.getSavedLength() / (float) task.getTotalLength()) * 100);
    }


    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopSelf();
    }
}
