/*
 * Wraps a list of houses; the list stays null until setList is called.
 */
package com.qx1024.userofeasyhousing.bean;

import java.util.List;

/**
 * 我的房源的隐藏房源
 */
public class ReHouseListBean {

    private List<HouseBean> list;

    public List<HouseBean> getList() {
        return list;
    }

    public void setList(List<HouseBean> list) {
        this.list = list;
    }
}
