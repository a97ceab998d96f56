package com.zaaach.citypicker.model;

/**
 * The city the device is in, the first row of the list outside init mode.
 */
public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
