/*
 * Holds one scanned data string, given at construction and replaceable later, plus a firstVisiable
 * flag that stays false until set.
 */
package com.qx1024.userofeasyhousing.bean;

public class HusDataItem {
    public String getScanData() {
        return scanData;
    }

    public void setScanData(String scanData) {
        this.scanData = scanData;
    }

    private String scanData;

    public HusDataItem(String scanData) {
        this.scanData = scanData;
    }

    public boolean isFirstVisiable() {
        return firstVisiable;
    }

    public void setFirstVisiable(boolean firstVisiable) {
        this.firstVisiable = firstVisiable;
    }

    private boolean firstVisiable;
}
