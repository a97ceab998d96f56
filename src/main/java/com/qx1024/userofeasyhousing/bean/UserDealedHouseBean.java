/*
 * Extends a deal record with the house and the summary fields shown in deal lists: address,
 * layout, area, current step name and a coordinate flag.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 成交记录及其房源（我的成交、市场成交）。
 */
public class UserDealedHouseBean extends HusDealRecodeBean {
    /**
     * The full house object sits next to flat copies of address, layout and area kept at this
     * level.
     */
    private HouseBean house;
    private String address;
    private String layout;//户型
    private double area;//面积
    private String taskName;//当前流程名
    private int coordinateBoolean;

    public HouseBean getHouse() {
        return house;
    }

    public String getAddress() {
        return address;
    }

    public String getLayout() {
        return layout;
    }

    public double getArea() {
        return area;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getCoordinateBoolean() {
        return coordinateBoolean;
    }
}
