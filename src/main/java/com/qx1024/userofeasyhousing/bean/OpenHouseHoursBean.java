/*
 * Serializable wrapper for an open-house listing: a list of time-slot options and the currently
 * selected item. Both are passed through plain getters and setters, and both stay null until set.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开放日的列表数据
 */
@Deprecated
public class OpenHouseHoursBean implements Serializable {
    private List<OHHOptionsBean> options;//开放日的对象
    private OHHSelectedBean selected;//当前选中的对象

    public List<OHHOptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OHHOptionsBean> options) {
        this.options = options;
    }

    public OHHSelectedBean getSelected() {
        return selected;
    }

    public void setSelected(OHHSelectedBean selected) {
        this.selected = selected;
    }
}
