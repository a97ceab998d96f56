/*
 * Holds one user's amount record for a city as a plain serializable bean: buy-side and sell-side
 * counts, deposits, prices and trading revenue, plus timestamps and status values. It has no
 * logic: each field is read and written only through its own getter and setter. Because it
 * implements Serializable, instances can be written out with Java serialization as long as every
 * field stays serializable.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

public class UserAmountBean implements Serializable {
    /**
     * Primitive fields default to 0 or 0.0 when unset, so a missing value cannot be told apart
     * from a real zero.
     */
    private int id;
    private int userId;
    private int buyCashNum;
    /**
     * Money-like values are doubles, so sums and comparisons carry binary floating-point rounding;
     * for example, 0.1 plus 0.2 does not equal 0.3 exactly.
     */
    private double buyCashDeposit;
    private double buyLookPrice;
    private int sellCashNum;
    /**
     * Constant defines preference keys spelled like these buy and sell fields, such as
     * "buyCashNum" and "sellCashDeposit".
     */
    private double sellCashDeposit;
    private double sellLookPrice;
    /**
     * The city is held as free text and may be null.
     */
    private String city;
    private double buyTradingRevenue;
    private double sellTradingRevenue;
    /**
     * Times are kept as strings as received and are never parsed here, so ordering or arithmetic
     * needs the caller to parse them first.
     */
    private String createTime;
    private String updateTime;
    private int status;
    /**
     * isflag is an int rather than a boolean, so callers compare it against numeric values.
     */
    private int isflag;

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public double getBuyCashDeposit() {
        return buyCashDeposit;
    }

    public void setBuyCashDeposit(double buyCashDeposit) {
        this.buyCashDeposit = buyCashDeposit;
    }

    public int getBuyCashNum() {
        return buyCashNum;
    }

    public void setBuyCashNum(int buyCashNum) {
        this.buyCashNum = buyCashNum;
    }

    public double getBuyLookPrice() {
        return buyLookPrice;
    }

    public void setBuyLookPrice(double buyLookPrice) {
        this.buyLookPrice = buyLookPrice;
    }

    public double getBuyTradingRevenue() {
        return buyTradingRevenue;
    }

    public void setBuyTradingRevenue(double buyTradingRevenue) {
        this.buyTradingRevenue = buyTradingRevenue;
    }

    public double getSellCashDeposit() {
        return sellCashDeposit;
    }

    public void setSellCashDeposit(double sellCashDeposit) {
        this.sellCashDeposit = sellCashDeposit;
    }

    public int getSellCashNum() {
        return sellCashNum;
    }

    public void setSellCashNum(int sellCashNum) {
        this.sellCashNum = sellCashNum;
    }

    public double getSellLookPrice() {
        return sellLookPrice;
    }

    public void setSellLookPrice(double sellLookPrice) {
        this.sellLookPrice = sellLookPrice;
    }

    public double getSellTradingRevenue() {
        return sellTradingRevenue;
    }

    public void setSellTradingRevenue(double sellTradingRevenue) {
        this.sellTradingRevenue = sellTradingRevenue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
