/*
 * Holds one place suggestion from a location search, filled through setters: id, name, address,
 * area code, city, district and coordinates.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 地点搜索提示的一项。
 */
public class SearchBean implements Serializable {
    private String uid;
    private String name;
    private String address;
    private String adcode;
    private String city;
    private String district;
    /**
     * Longitude and latitude have separate setters, so a caller that sets only one leaves the
     * other at 0.0, which is a real point on the map rather than an empty value.
     */
    private double longitude;
    private double latitude;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Nothing checks the range, so a longitude outside -180 to 180 is stored as given.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
