package com.qx1024.userofeasyhousing.util.display;

import android.content.Context;

/**
 * 尺寸工具: dp to px and the screen size in px.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 读取 assets 文件内容, "" when it can't be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        return TextTagUtils.getFromAssets(context, fileName);
    }
}
