/*
 * Serializable record of a chosen city: its id, name and province. It is stamped at construction
 * with the current time, formatted as a string by DateUtils.dateToFullString. The only constructor
 * takes all three values and sets cacheTime once. Setters can later replace any field, including
 * cacheTime.
 */
package com.qx1024.userofeasyhousing.bean;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class LcaCacheBean implements Serializable {
    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private int cityId;
    private String city;
    private String cacheTime;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    private String province;

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public LcaCacheBean(int cityId, String city, String province) {
        this.cityId = cityId;
        this.city = city;
        this.province = province;
        this.cacheTime = DateUtils.dateToFullString(new Date());
    }
}
