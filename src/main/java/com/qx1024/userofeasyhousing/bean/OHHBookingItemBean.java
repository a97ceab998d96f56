/*
 * Holds one bookable time slot: start time, weekday, a disabled flag and selection data, with no
 * accessors.
 */
package com.qx1024.userofeasyhousing.bean;

public class OHHBookingItemBean {
    private String startTime;// yyyy-MM-dd HH:mm:ss
    private String week;// 星期
    private boolean disabled;
    private OHHSelectedBean selected;
}
