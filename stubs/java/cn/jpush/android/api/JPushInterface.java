// Stand-in for the JPush push service (cn.jpush): the app's side of the push service, which here keeps its state on the device.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * init() registers the device with the push service; the alias the service knows the device by
 * (setAlias()) is kept in the stand-in's own preferences, and deleteAlias() removes it, so no
 * message for the old account reaches the device.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
