package com.qx1024.userofeasyhousing.bean;

/**
 * 开放时间对象信息
 */
public class OHHBookingBean {
    /**
     * No accessors exist, so these fields are reachable only reflectively.
     */
    private String startTime;// yyyy-MM-dd HH:mm:ss
    private String week;// 星期
}
