/*
 * Holds one of the user's deposits, with its amount, house title, status and amount already
 * withdrawn, plus a local selection flag for lists.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 我的一笔保证金/押金（data.cashPriceList）。
 */
public class MyMarginItemBean implements Serializable {
    private int id;
    private double price;
    private String houseTitle;
    private int status;//10可用 15冻结 20退款中 25已退款
    private double takePrice;//已提现
    /**
     * select is the only writable field, so checking an item in a list leaves its deposit data
     * unchanged.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getHouseTitle() {
        return houseTitle;
    }

    public int getStatus() {
        return status;
    }

    public double getTakePrice() {
        return takePrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
