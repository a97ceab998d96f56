package com.qx1024.userofeasyhousing.util.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    //自定义Toast变量
    public static Toast mToast;
    public static boolean testMode = true;
    /**
     * 显示Toast
     * @param context 上下文
     * @param toastText Toast文字
     * @param duration 显示时间
     */
    public static void showToast(Context context, String toastText, int duration) {
        // One shared Toast is reused, so a new message replaces the text of the shown one. The
        // first caller's context stays in it.
        if (mToast != null) {
            mToast.setText(toastText);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(context.getApplicationContext(), toastText, duration);
        }
        mToast.show();
    }

    /**
     * 显示短Toast
     */
    public static void showToast(Context context, String toastText) {
        showToast(context, toastText, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     * @param context 上下文
     * @param strRes 资源文件的字符串资源ID
     * @param duration 显示时间
     */
    public static void showToast(Context context, int strRes, int duration) {
        if (mToast != null) {
            mToast.setText(context.getResources().getString(strRes));
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(strRes), duration);
        }
        mToast.show();
    }
    /**
     * 如果需要开测试请将testMode=true;
     * 如果展示线上打包。请将testMode=false;
     * */
    public static boolean showTestToast(Context context){
        // Returns true when the placeholder was shown. With testMode false nothing is shown and
        // false is returned.
        if(testMode){
            if (mToast != null) {
                mToast.setText("程序员大大加紧施工中，请他喝杯卡布奇诺");
                mToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                mToast = Toast.makeText(context.getApplicationContext(), "程序员大大加紧施工中，请他喝杯卡布奇诺", Toast.LENGTH_SHORT);
            }
            mToast.show();
            return true;
        }
        return false;
    }

    /**
     * 取消Toast的显示
     */
    public static void cancleToast() {
        // Does nothing if no toast has been shown yet. The Toast is kept for reuse after cancel.
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
