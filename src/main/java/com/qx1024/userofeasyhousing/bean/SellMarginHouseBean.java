/*
 * Holds a house that still owes its door-lock deposit, with the id and title from the server and a
 * local selection flag for picking it in a list.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 未交门锁押金的房源。
 */
public class SellMarginHouseBean implements Serializable {
    private int houseId;
    private String houseTitle;
    private boolean select;

    public int getHouseId() {
        return houseId;
    }

    public String getHouseTitle() {
        return houseTitle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
