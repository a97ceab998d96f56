/*
 * Holds one region or community point for map-based house search: position, house count, average
 * price, selection flag and the map marker drawn for it. Equality and hashing go only by id, so
 * sets and list lookups treat two points with the same id as one, whatever their other fields
 * hold. The marker and its options live only in memory.
 */
package com.qx1024.userofeasyhousing.bean;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.io.Serializable;

/**
 * 地图找房的区域/社区点。marker 与 markerOptions 只在本地地图上使用，不参与序列化。
 */
public class MapMarkerRegionBean implements Serializable {
    private int id;
    private String name;
    private double latitude;
    private double longitude;
    private int houseNum;//房源套数
    private double price;//均价（万）
    private boolean select;
    /**
     * transient keeps the AMap marker objects out of Java serialization, so a deserialized copy
     * has both set to null and needs them set again before use.
     */
    private transient Marker marker;
    private transient MarkerOptions markerOptions;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getHouseNum() {
        return houseNum;
    }

    public double getPrice() {
        return price;
    }

    public boolean isSelect() {
        return select;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public void setMarkerOptions(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    /**
     * Same id means the same region, so a reply that repeats a shown point is dropped by id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MapMarkerRegionBean && ((MapMarkerRegionBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id itself, matching equals, so hash-based collections group points by id alone.
        return id;
    }
}
