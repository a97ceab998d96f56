/*
 * Holds one ledger entry of a deposit: title, text, cause, time, amount, a direction status and a
 * serial number. All fields are read-only after parsing.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 保证金/押金的一条流水。
 */
public class MarginDetailBean implements Serializable {
    private String title;
    private String content;
    private String cause;
    private String createTime;
    private double price;
    private int expenditureStatus;
    /**
     * Kept as text, so the serial number is shown exactly as received rather than reformatted as a
     * number.
     */
    private String sequentialNumber;//流水号

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCause() {
        return cause;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getPrice() {
        return price;
    }

    public int getExpenditureStatus() {
        return expenditureStatus;
    }

    public String getSequentialNumber() {
        return sequentialNumber;
    }
}
