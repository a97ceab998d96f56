/*
 * Runs one countdown per request code and reports each tick as a broadcast. Each start command
 * reads "requestCode" and "forceDone" and posts a TimerHandler to the main thread. The handler
 * cancels any countdown already running for that code and records its own Timer in handlerPostMap.
 * It then either ticks every 100 ms from 599 down to 0 or sends a single broadcast with time 0.
 * When a countdown reaches 0, its map entry is removed on the main thread, and the service stops
 * once the map is empty.
 */
package com.qx1024.userofeasyhousing.activity.component.msgsend;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MsgSendTiming extends Service {
    /**
     * Action of every countdown broadcast. Receivers read the "time" and "requestCode" extras to
     * tell which countdown ticked.
     */
    public static final String ACTION_TIMING_BROADCAST = "com.qx1024easyhouseforuser.timing";
    public static final int REQUEST_ORIPHONE_CODE = 1321;
    public static final int REQUEST_NEWPHONE_CODE = 1322;
    public static final int REQUEST_REGIST_CODE = 1323;
    /**
     * Holds the live Timer for each request code. It is only changed on the main thread, by
     * TimerHandler.run, by the main-looper cleanup runnable and by onDestroy.
     */
    private Map<Integer, Timer> handlerPostMap = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int requestCode = intent.getIntExtra("requestCode", 0);
        boolean forceDone = intent.getBooleanExtra("forceDone", false);
        // Created on the main thread, so TimerHandler.run executes there after onStartCommand
        // returns.
        Handler handler = new Handler();
        handler.post(new TimerHandler(requestCode, forceDone));
        return Service.START_NOT_STICKY;
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @Override
    public void onDestroy() {
        for (Timer runningTimer : handlerPostMap.values()) {
            if (runningTimer != null) {
                runningTimer.cancel();
            }
        }
        handlerPostMap.clear();
        super.onDestroy();
    }

    private class TimerHandler implements Runnable {
        private Timer timer = new Timer();
        private Intent timeIntent = null;
        private Bundle bundle = null;
        /**
         * Ticks left. 600 ticks of 100 ms make about one minute.
         */
        private int maxTime = 600;
        private int requestCode;
        private boolean forceDone;

        public TimerHandler(int requestCode) {
            super();
            this.requestCode = requestCode;
        }

        public TimerHandler(int requestCode, boolean forceDone) {
            super();
            this.requestCode = requestCode;
            this.forceDone = forceDone;
        }

        @Override
        public void run() {
            // Discards the Timer created with the field and starts from a fresh one.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            bundle = new Bundle();
            timeIntent = new Intent();
            // 同一请求码已有计时时先取消旧的计时
            if (handlerPostMap.containsKey(requestCode)) {
                Timer timer = handlerPostMap.get(requestCode);
                if (timer != null) {
                    timer.cancel();
                }
            }
            // Registered before scheduling, so the finish check in sendTimeChangedBroadcast can
            // compare the map entry against this Timer.
            handlerPostMap.put(requestCode, timer);

            if (!forceDone) {
                maxTime = 600;
                timeIntent.setAction(ACTION_TIMING_BROADCAST);
                // The first tick comes after 100 ms and then every 100 ms on the Timer's own
                // thread. Broadcasts carry 599, 598, ... down to 0, the last about 60 seconds
                // after the start.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendTimeChangedBroadcast();
                    }
                }, 100, 100);

            } else {
                // forceDone sends one immediate broadcast with time 0, which ends this countdown
                // and stops the service if no other countdown is left.
                maxTime = 1;
                timeIntent.setAction(ACTION_TIMING_BROADCAST);
                sendTimeChangedBroadcast();
            }
        }

        private void sendTimeChangedBroadcast() {
            // The decrement comes before the send, so the first value broadcast is one below
            // maxTime.
            maxTime--;
            bundle.clear();
            bundle.putInt("time", maxTime);
            timeIntent.putExtras(bundle);
            timeIntent.putExtra("requestCode", requestCode);
            sendBroadcast(timeIntent);
            // The service stops once the last request code's countdown has ended: its onDestroy
            // cancels every timer still counting.
            if (maxTime <= 0) {
                bundle.clear();
                // Captured so that the cleanup posted below acts on this countdown's Timer, even
                // though it runs later on the main thread.
                final Timer done = timer;
                done.cancel();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the entry only if it still holds this Timer. A newer countdown
                        // started for the same code in the meantime keeps its entry.
                        if (handlerPostMap.get(requestCode) == done) {
                            handlerPostMap.remove(requestCode);
                        }
                        if (handlerPostMap.isEmpty()) {
                            stopSelf();
                        }
                    }
                });
            }
        }
    }
}
