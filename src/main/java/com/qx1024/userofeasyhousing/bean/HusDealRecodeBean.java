/*
 * Holds one closed deal on a house: buyer, deal number, total price split into cash and loan, deal
 * type and signing time. With no setters and no constructor arguments, its fields hold whatever
 * deserialization put in them, or Java defaults.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 房源的成交记录（data.userBuyHouseRecord）。HouseBuyRecodeBean（HouseBean.map）与 UserDealedHouseBean
 * 是同一成交记录。
 */
public class HusDealRecodeBean implements Serializable {
    private int id;
    private int type;//10按卖方报价成交 20按买方出价成交
    private int buyerId;
    private String dealNo;//成交编号
    private double total;//总价（万）
    /**
     * cash and loan are the two parts of the payment, and this class does not check that they add
     * up to total.
     */
    private double cash;
    private double loan;
    private String finishTime;//签约时间

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public String getDealNo() {
        return dealNo;
    }

    public double getTotal() {
        return total;
    }

    public double getCash() {
        return cash;
    }

    public double getLoan() {
        return loan;
    }

    public String getFinishTime() {
        return finishTime;
    }
}
