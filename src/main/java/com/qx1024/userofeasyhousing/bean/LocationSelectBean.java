/*
 * Holds a chosen house location. The constructor used decides selectType, so a reader can tell
 * from that value alone whether address was filled.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 房源位置。selectType 20 只有坐标，30 有坐标和地址（10 只有地址）。
 */
public class LocationSelectBean implements Serializable {
    private int selectType;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * Coordinates only: selectType becomes 20 and address stays null.
     */
    public LocationSelectBean(double latitude, double longitude) {
        this.selectType = 20;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Address plus coordinates: selectType becomes 30. Neither constructor sets 10, so an
     * address-only value never comes from these constructors.
     */
    public LocationSelectBean(String address, double latitude, double longitude) {
        this.selectType = 30;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getSelectType() {
        return selectType;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
