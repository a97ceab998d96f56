// Stand-in for the JPush push service (cn.jpush): the app's push service, which hands each action it is started with to the app as a broadcast.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    private static volatile JCommonService running;

    /** The push service now running, or null. */
    public static JCommonService getRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            Intent delivered = new Intent(intent.getAction()).setPackage(getPackageName());
            if (intent.getExtras() != null) {
                delivered.putExtras(intent.getExtras());
            }
            sendBroadcast(delivered);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }
}
