/*
 * Holds one pinning record, a top-up or a charge, with its amount, status, time span and number of
 * days.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 置顶的充值/消费记录。
 */
public class MyTopHisItemBean implements Serializable {
    private String createTime;
    private double price;
    private int status;
    private int expenditureStatus;//10扣费
    private String startTime;
    private String endTime;
    /**
     * topNum counts days, while startTime and endTime give the bounds of the pinned span as
     * strings.
     */
    private int topNum;//天数

    public String getCreateTime() {
        return createTime;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getExpenditureStatus() {
        return expenditureStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTopNum() {
        return topNum;
    }
}
