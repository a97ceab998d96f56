/*
 * Holds the house and task ids carried in a message's parameter list for rating a task.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 消息 parameList 中的评价参数。
 */
public class MsgJudgeParamBean implements Serializable {
    private int houseId;
    private int taskId;

    public int getHouseId() {
        return houseId;
    }

    public int getTaskId() {
        return taskId;
    }
}
