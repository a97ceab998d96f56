/*
 * Shows messages through one static Toast that is created on first use and then reused. A new
 * message replaces the text of the visible toast instead of queueing another one. showTestToast
 * shows a fixed message only while testMode is on, and cancleToast hides the shared toast if it
 * exists.
 */
package com.qx1024.hackclient.hack.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Once created, it keeps the first caller's application Context. Later calls only change its
     * text and duration.
     */
    public static Toast mToast = null;
    //测试用的开关
    public static boolean testMode = true;

    public static void showToast(Context context , String toastText, int duration) {
        if (mToast != null) {
            mToast.setText(toastText);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(context.getApplicationContext(), toastText, duration);
        }
        mToast.show();
    }

    /**
     * Looks up the string resource through the caller's context on every call, then takes the same
     * reuse path as the text overload.
     */
    public static void showToast(Context context , int strRes, int duration) {
        if (mToast != null) {
            mToast.setText(context.getResources().getString(strRes));
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(strRes), duration);
        }
        mToast.show();
    }

    /**
     * Returns whether the fixed test message was shown. That happens only while testMode is true.
     */
    public static boolean showTestToast(Context context) {
        if (testMode) {
            if (mToast != null) {
                mToast.setText("\u7a0b\u5e8f\u5458\u5927\u5927\u52a0\u7d27\u65bd\u5de5\u4e2d\uff0c\u8bf7\u4ed6\u559d\u676f\u5361\u5e03\u5947\u8bfa");
                mToast.setDuration(Toast.LENGTH_SHORT);
            } else {
             mToast = Toast.makeText(context.getApplicationContext(), "\u7a0b\u5e8f\u5458\u5927\u5927\u52a0\u7d27\u65bd\u5de5\u4e2d\uff0c\u8bf7\u4ed6\u559d\u676f\u5361\u5e03\u5947\u8bfa", Toast.LENGTH_SHORT);
            }
            mToast.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancelling keeps mToast, so the next show reuses the same instance.
     */
    public static void cancleToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
