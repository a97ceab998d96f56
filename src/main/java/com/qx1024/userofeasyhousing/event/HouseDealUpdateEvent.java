/*
 * Carries a HouseBean whose deal state changed and an int type. The one-argument constructor
 * leaves type at 0, while the two-argument constructor sets it. Setters allow both the bean and
 * the type to be replaced after posting.
 */
package com.qx1024.userofeasyhousing.event;

import com.qx1024.userofeasyhousing.bean.HouseBean;

/**
 * 房源状态改变事件
 */

public class HouseDealUpdateEvent {
    /**
     * Type value 15; the one-argument constructor's default of 0 matches no constant here.
     */
    public static final int HOUSE_DEAL_DOWN = 15;
    private HouseBean houseBean;

    public HouseDealUpdateEvent(HouseBean houseBean) {
        this.houseBean = houseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public HouseDealUpdateEvent(HouseBean houseBean, int type) {
        this.houseBean = houseBean;
        this.type = type;
    }

    public HouseBean getHouseBean() {
        return houseBean;
    }

    public void setHouseBean(HouseBean houseBean) {
        this.houseBean = houseBean;
    }
}
