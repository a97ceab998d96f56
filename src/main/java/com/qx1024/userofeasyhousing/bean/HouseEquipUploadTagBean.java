/*
 * Pairs a fitting id with its viewing report for upload; it has no setters, so both values stay as
 * given to the constructor.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 上传的一条设施看房报告。
 */
public class HouseEquipUploadTagBean implements Serializable {
    private int equipId;
    private String report;

    public HouseEquipUploadTagBean(int equipId, String report) {
        this.equipId = equipId;
        this.report = report;
    }
}
