/*
 * Application class that starts QXUtil with the application context when the process is created.
 * The constructor stores each new instance in a static field; getInstance returns it and
 * constructs one only when none exists yet.
 */
package org.devio.takephoto.activities;

import android.app.Application;
import android.content.Context;

import qx1024.customeview.QXUtil;

public class TakeApplication extends Application {
    private static TakeApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        QXUtil.init(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static synchronized TakeApplication getInstance() {
        if (instance == null) {
            instance = new TakeApplication();
        }
        return instance;
    }

    public TakeApplication() {
        instance = this;
    }


}
