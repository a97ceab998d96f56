/*
 * Holds one service item of a house, a numeric task type and its display name, both set after
 * construction.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 房源服务项（HusServerOverBean.list）。
 */
public class HusServiceItemBean {
    private int taskType;
    private String taskName;

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
