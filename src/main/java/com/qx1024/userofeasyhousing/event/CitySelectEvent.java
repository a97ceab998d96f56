/*
 * Carries the picked city's name and id to subscribers after a city is chosen.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 选择城市之后 事件
 */
public class CitySelectEvent {
    private String city;
    private int code;//城市id

    public CitySelectEvent(String city, int code) {
        this.city = city;
        this.code = code;
    }

    public String getCity() {
        return city;
    }
}
