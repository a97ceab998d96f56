/*
 * Writes log lines through Android's Log under the single tag "HackService", putting the caller's
 * TAG in front of each message. Every level method checks the public, mutable LOG_ENABLE switch
 * first, so setting it to false at run time silences all of them.
 */
package com.qx1024.hackclient.debug;

import android.util.Log;

public class HackLog {

    public static boolean LOG_ENABLE = true;

    private final static String logTag = "HackService";

    public static void i(String TAG, String Msg) {
        if (LOG_ENABLE) {
            Log.i(logTag, TAG + ":" + Msg);
        }
    }

    public static void v(String TAG, String Msg) {
        if (LOG_ENABLE) {
            Log.v(logTag, TAG + ":" + Msg);
        }
    }

    public static void d(String TAG, String Msg) {
        if (LOG_ENABLE) {
            Log.d(logTag, TAG + ":" + Msg);
        }
    }

    public static void w(String TAG, String Msg) {
        if (LOG_ENABLE) {
            Log.w(logTag, TAG + ":" + Msg);
        }
    }

    public static void e(String TAG, String Msg) {
        if (LOG_ENABLE) {
            Log.e(logTag, TAG + ":" + Msg);
        }
    }
}
