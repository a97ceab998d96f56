/*
 * Wraps a list of service items. createExterMsg stamps every item with the same task type and task
 * name, and a null list is left untouched.
 */
package com.qx1024.userofeasyhousing.bean;

import java.util.List;

public class HusServerOverBean {
    private List<HusServiceItemBean> list;

    public List<HusServiceItemBean> getList() {
        return list;
    }

    public void setList(List<HusServiceItemBean> list) {
        this.list = list;
    }

    public void createExterMsg(int taskType, String taskName) {
        if (list != null) {
            for (HusServiceItemBean bean : list) {
                bean.setTaskType(taskType);
                bean.setTaskName(taskName);
            }
        }
    }
}
