/*
 * Serializable holder for one browse record's time string, read through its getter.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 浏览记录（BrowseHouseBean.browse）。
 */
public class BrowseHouseItemBean implements Serializable {
    private String updateTime;//浏览时间

    public String getUpdateTime() {
        return updateTime;
    }
}
