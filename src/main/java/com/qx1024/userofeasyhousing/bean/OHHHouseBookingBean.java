/*
 * Pairs a merged house record with one booking time slot; the fields have no accessors.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 开放日的列表请求时间段
 */
@Deprecated
public class OHHHouseBookingBean {
    private OHHhouseBean house;// 按houseTitle合并后的house对象信息
    private OHHBookingBean booking;// 预约的时间段
}
