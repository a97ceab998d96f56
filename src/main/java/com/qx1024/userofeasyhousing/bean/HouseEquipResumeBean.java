/*
 * Holds one fitting report already entered during an unfinished viewing, keyed by equipId, and
 * only the report text can be replaced afterwards.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 未完成看房时已填的设施报告（data.userLookEquip）。
 */
public class HouseEquipResumeBean implements Serializable {
    private int equipId;
    private String report;

    public int getEquipId() {
        return equipId;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
