/*
 * Reports that a house was collected or uncollected. It extends BaseEvent, and the constructor
 * fills BaseEvent's className and context fields along with the collect flag and houseId. Setters
 * allow the flag and the id to change after construction.
 */
package com.qx1024.userofeasyhousing.event;

import android.content.Context;

/**
 * 收藏/取消收藏之后 事件
 */

public class HouseCollectUpdateEvent extends BaseEvent{
    private boolean collect;
    private int houseId;

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public HouseCollectUpdateEvent(boolean collect, int houseId, String className, Context context) {
        this.collect = collect;
        this.houseId = houseId;
        this.className = className;
        this.context = context;
    }
}
