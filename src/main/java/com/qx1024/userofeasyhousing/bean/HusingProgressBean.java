/*
 * Holds one step of the deal process as sent by the server: its step number, status, start and
 * planned end times, and any postponement.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 交易流程中的一步。
 */
public class HusingProgressBean implements Serializable {
    /**
     * Kept as a String rather than an int, so matching it against TaskConfigBean.number is a text
     * comparison.
     */
    private String number;//流程编号，对应 TaskConfigBean.number
    private int status;//30进行中 40完成 50失败
    private String startTime;
    private String planEndTime;
    private int postponeDay;//工作日

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPlanEndTime() {
        return planEndTime;
    }

    public int getPostponeDay() {
        return postponeDay;
    }
}
