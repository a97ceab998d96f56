package com.zaaach.citypicker.model;

/**
 * A hot city, shown in the grid under 热门城市. The list also holds one HotCity as the placeholder
 * of that grid's row.
 */
public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
