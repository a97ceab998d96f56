/*
 * Holds the data attached to one marker on the map: position, level, id, house count, title and
 * price.
 */
package com.qx1024.userofeasyhousing.bean;

import com.amap.api.maps.model.LatLng;

/**
 * 地图上一个点所带的数据（Marker.getObject）。
 */
public class MapMarkerScopeBean {
    private LatLng latLng;
    /**
     * Levels 1 to 4 are zoom grades and 5 marks the picked community, so switching a marker in or
     * out of the picked state means changing this value.
     */
    private int scop;//等级 1~4，5为选中的社区
    private int id;
    private int num;//房源套数
    private String title;
    private double price;

    public MapMarkerScopeBean(LatLng latLng, int scop, int id, int num, String title, double price) {
        this.latLng = latLng;
        this.scop = scop;
        this.id = id;
        this.num = num;
        this.title = title;
        this.price = price;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getScop() {
        return scop;
    }

    /**
     * The only setter, so the level is the one value that can change once the object is built.
     */
    public void setScop(int scop) {
        this.scop = scop;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }
}
