/*
 * Carries only the id of a damaged fitting, built by HouseEquipTagBean.createDemageItem from its
 * own id.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 房主上报的一件损坏设施。
 */
public class HouseEquipDemageBean implements Serializable {
    private int equipId;

    public HouseEquipDemageBean(int equipId) {
        this.equipId = equipId;
    }
}
