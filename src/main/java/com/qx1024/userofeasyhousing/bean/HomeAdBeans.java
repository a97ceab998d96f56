/*
 * Serializable home-page ad whose type decides how it is used. value carries the video address or
 * link, and houseId and cover are read through their getters.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 首页广告。
 */
public class HomeAdBeans implements Serializable {
    private int type;//10房源 20视频 30链接 40地图
    private String value;//视频地址或链接
    private int houseId;
    private String cover;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getHouseId() {
        return houseId;
    }

    public String getCover() {
        return cover;
    }
}
