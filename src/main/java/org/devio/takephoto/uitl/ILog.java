package org.devio.takephoto.uitl;

import android.util.Log;

/**
 * 调试日志: each channel logs under the tag "TEST" with its own label, so one area's output can be
 * picked out of the log.
 */
public class ILog {

    private static void log(String label, String str) {
        Log.e("TEST", label + " -- " + str);
    }

    /**
     * NullPointer 空指针错误日志
     */
    public static void e(String str) {
        log("NullPointer", str);
    }

    /**
     * 网络请求
     */
    public static void e1(String str) {
        log("REQUEST", str);
    }

    /**
     * 房源发布
     */
    public static void e2(String str) {
        log("ADDHOUSE", str);
    }

    /**
     * 界面
     */
    public static void e3(String str) {
        log("VIEW", str);
    }

    /**
     * 支付
     */
    public static void e5(String str) {
        log("PAYMENT", str);
    }

    /**
     * 看房锁
     */
    public static void e6(String str) {
        log("LOCK", str);
    }

    /**
     * 服务器环境
     */
    public static void e7(String str) {
        log("SERVER", str);
    }
}
