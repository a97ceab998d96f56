/*
 * Holds one user message as a serializable bean with a title, content, sender and recipient ids,
 * read state, jump type with its parameter string, weight and timestamps. It has no logic: each
 * field is stored and returned unchanged through its own accessor pair, and unset ints read as 0.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

public class UserMsgBean implements Serializable {
    private int id;
    private int userId;
    /**
     * staffId sits beside userId, so a message carries two separate numeric ids.
     */
    private int staffId;
    private int type;
    /**
     * isRead is an int, not a boolean, so read state is compared numerically, and an unset value
     * reads as 0.
     */
    private int isRead;
    /**
     * skipType and parameList travel together: the parameters are held as one undivided string,
     * and any splitting is left to the code that reads it.
     */
    private int skipType;
    private String parameList;
    private String content;
    private String title;
    /**
     * sendTime is a separate string from createTime and updateTime, and none of the three is
     * parsed here.
     */
    private String sendTime;
    private String createTime;
    private String updateTime;
    /**
     * weight is a plain int with no range check, so any value, including a negative one, is
     * accepted.
     */
    private int weight;
    private int status;

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setParameList(String parameList) {
        this.parameList = parameList;
    }

    public String getParameList() {
        return parameList;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
