/*
 * Holds a user's note on one house, an entry of the footprint list, and the note text is the only
 * part a caller can change.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 用户对房源的备注（足迹）。
 */
public class HouseRemarkBean implements Serializable {
    private int id;
    private String remark;

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
