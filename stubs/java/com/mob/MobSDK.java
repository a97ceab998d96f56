// Stand-in for ShareSDK's MobSDK (com.mob): the start of the sharing service.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static volatile Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }
}
