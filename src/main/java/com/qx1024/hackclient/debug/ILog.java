/*
 * Shortcuts for error logging: e and e5 add a fixed label and go through HackLog, so they obey its
 * switch, while e0 calls Log directly under its own tag.
 */
package com.qx1024.hackclient.debug;

import android.util.Log;

public class ILog {


    public static void e0(String str) {
        Log.e("requestNet", " ===========  " + str);
    }

    /**
     * NullPointer 空指针错误日志
     */
    public static void e(String str) {
        HackLog.e("TEST", "NullPointer" + " -- " + str);
    }

    /**
     * 支付
     */
    public static void e5(String str) {
        HackLog.e("TEST", "PAYMENT" + " -- " + str);
    }


}
