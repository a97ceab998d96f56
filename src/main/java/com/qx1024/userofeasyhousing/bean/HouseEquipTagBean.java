/*
 * Holds one fitting shown during a viewing, with the report typed for it and its damage flag. It
 * turns itself into the two upload shapes, a report item and a damage item, both keyed by the same
 * id.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 房源设施，看房时填写报告或损坏标记。
 */
public class HouseEquipTagBean implements Serializable {
    private int id;
    private String name;
    private String report;//看房报告
    private int isDamage;//1:损坏

    public HouseEquipTagBean(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public int getIsDamage() {
        return isDamage;
    }

    public void setIsDamage(int isDamage) {
        this.isDamage = isDamage;
    }

    /**
     * Copies id and the report held at call time, so a later setReport does not reach an item
     * already built.
     */
    public HouseEquipUploadTagBean createUploadItem() {
        return new HouseEquipUploadTagBean(id, report);
    }

    /**
     * Only the id goes into the damage item; isDamage is not copied, so choosing which fittings to
     * send this way is up to the caller.
     */
    public HouseEquipDemageBean createDemageItem() {
        return new HouseEquipDemageBean(id);
    }
}
