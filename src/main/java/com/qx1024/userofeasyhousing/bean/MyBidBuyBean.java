/*
 * Serializable holder for one bid result, pairing amounts (total, loan, cash) with ids, int status
 * codes and timestamps kept as strings. It has no logic: every field has a setter and getter that
 * store and return it unchanged. Numbers default to 0 and strings to null until set.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 我出价的请求结果
 */
public class MyBidBuyBean implements Serializable {

    /**
     * The amounts are doubles, so sums or comparisons made from them can carry binary rounding;
     * nothing here rounds them.
     */
    private double total;           /** 总价 **/
    private double loan;            /** 贷款 **/
    private int isBook;
    private int houseId;            /** 房源id **/
    /**
     * Timestamps are plain strings that this class never parses, so their format is whatever was
     * assigned.
     */
    private String createTime;      /** 创建时间 **/
    private int effect;
    private String name;          /** 客户姓名 **/
    private String updateTime;      /** 修改时间 **/
    private int id;                 /** 出价id **/
    private int userId;             /** 用户id **/
    private double cash;            /** 交易金额 **/
    private int status;             /** 交易状态 **/

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public void setLoan(double loan) {
        this.loan = loan;
    }

    public double getLoan() {
        return loan;
    }

    public void setIsBook(int isBook) {
        this.isBook = isBook;
    }

    public int getIsBook() {
        return isBook;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getEffect() {
        return effect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getCash() {
        return cash;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
