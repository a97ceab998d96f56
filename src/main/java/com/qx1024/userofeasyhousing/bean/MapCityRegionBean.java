/*
 * Caches a map centre point for each city in the local xUtils database table map_city_region, with
 * the city name as the key.
 */
package com.qx1024.userofeasyhousing.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 地图城市中心坐标，按城市名存于本地数据库。
 */
@Table(name = "map_city_region")
public class MapCityRegionBean implements Serializable {
    /**
     * The city name is the primary key and autoGen is false, so a city must be set before saving,
     * and the table holds one row per city.
     */
    @Column(name = "city", isId = true, autoGen = false)
    private String city;
    @Column(name = "lat")
    private double lat;
    @Column(name = "lng")
    private double lng;

    /**
     * The no-argument constructor lets the xUtils database layer create instances when it reads
     * rows.
     */
    public MapCityRegionBean() {
    }

    public MapCityRegionBean(String city, double lat, double lng) {
        this.city = city;
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
