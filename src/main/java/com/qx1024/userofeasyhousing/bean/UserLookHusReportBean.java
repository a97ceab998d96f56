/*
 * Holds the viewing report already entered during an unfinished viewing: remark text, image list
 * and compensation for damage.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 未完成看房时已填的看房报告（data.userLookHouse）。
 */
public class UserLookHusReportBean implements Serializable {
    private String remark;
    /**
     * The getter returns this list itself, so a caller that changes it changes this bean.
     */
    private List<String> imgs;
    private double price;//损坏赔偿

    public String getRemark() {
        return remark;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public double getPrice() {
        return price;
    }
}
