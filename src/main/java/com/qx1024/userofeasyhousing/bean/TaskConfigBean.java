/*
 * Serializable holder for one task type's configuration. It carries identifiers (id, code,
 * number), text fields such as name, city, group and reminder, a unit price, an expected value and
 * a staff share ratio, and a set of int switches. Every field has a plain setter and getter with
 * no validation, so values come back exactly as assigned. Strings default to null and numbers to
 * 0.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 任务配置
 */
public class TaskConfigBean implements Serializable{

    private String taskType;    /** 任务类型 **/
    private String serviceMode; /** 服务方式 **/
    private String name;        /** 任务名字 **/
    private String number;      /** 任务编号 **/
    /**
     * The price is a double, so values such as 0.1 are held only approximately; nothing here
     * rounds it.
     */
    private double money;       /** 任务单价 **/
    private String city;      /** 任务城市 **/
    private String groupOrder;      /** 任务组 **/

    private int expect;
    private int ratio;          /** 员工分成比例 **/

    /**
     * These switches are ints rather than booleans, so any int value is accepted, not just 0 or 1.
     */
    private int isOrder;        /** 是否预约 **/
    private int isLock;         /** 是否锁 **/
    private int isReview;       /** 是否审批 **/
    private int isTracing;      /** 是否跟踪 **/
    private int isEvaluate;     /** 是否评定 **/

    private int taskObj;        /** 任务对象 **/
    private String remind;      /** 任务提醒语 **/

    private int status;
    /**
     * updateTime is a plain string that is never parsed here, so its format is whatever was
     * assigned.
     */
    private String updateTime;
    private int id;
    /**
     * code is a separate field from id and number; setting one never changes the others.
     */
    private int code;           /** 任务code **/

    public void setGroupOrder(String groupOrder) {
        this.groupOrder = groupOrder;
    }

    public String getGroupOrder() {
        return groupOrder;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setIsTracing(int isTracing) {
        this.isTracing = isTracing;
    }

    public int getIsTracing() {
        return isTracing;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setTaskObj(int taskObj) {
        this.taskObj = taskObj;
    }

    public int getTaskObj() {
        return taskObj;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getRemind() {
        return remind;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setExpect(int expect) {
        this.expect = expect;
    }

    public int getExpect() {
        return expect;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoney() {
        return money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public int getIsReview() {
        return isReview;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getRatio() {
        return ratio;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
