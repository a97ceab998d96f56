/*
 * Converts dp to px with the display density, and reads the screen size and the system status bar
 * height from resources.
 */
package org.devio.takephoto.uitl;

import android.content.Context;

/**
 * 尺寸工具: dp to px, the screen size and the status bar's height in px.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest px: 2dp at density 2.75 is 5.5 +
        // 0.5, which gives 6.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimen.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
