/*
 * Holds one point of a price-trend chart: a period label as text and the average price for that
 * period.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 房价走势的一点。
 */
public class PriceTableItemBean implements Serializable {
    private String num;//时间段
    private double price;//均价

    public String getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }
}
