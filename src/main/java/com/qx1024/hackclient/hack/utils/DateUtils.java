/*
 * Formats a Date as year-month-day hour:minute:second text in the default time zone.
 */
package com.qx1024.hackclient.hack.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils{

    /*
    * 将时间转换为 yyyy-MM-dd HH:mm:ss 格式的字符串
    */
    public static String dateToFullString(Date date){
        // A fresh formatter is made per call, so no SimpleDateFormat state is shared between
        // callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

    }
}
