/*
 * Carries the located city and its coordinates; lat and lng are boxed Doubles, so they can be
 * null.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 定位得到服务城市之后 事件
 */
public class LocationUpdateEvent {
    private String city;
    private Double lat;
    private Double lng;

    public LocationUpdateEvent(String city, Double lat, Double lng) {
        this.city = city;
        this.lat = lat;
        this.lng = lng;
    }
}
