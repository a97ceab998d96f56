/*
 * Wraps a list of houses; the field is public, so it can be read or replaced without the
 * accessors.
 */
package com.qx1024.userofeasyhousing.bean;

import java.util.List;

/**
 * 首页的精选好房
 */
public class RecommendHouseBean {

    public List<HouseBean> list;

    public List<HouseBean> getList() {
        return list;
    }

    public void setList(List<HouseBean> list) {
        this.list = list;
    }
}
