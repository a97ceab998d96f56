// Stand-in for the AMap search service (com.amap.api.services): the address found at a position.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String city;

    RegeocodeAddress(String city) {
        this.city = city;
    }

    /** The city the position lies in, e.g. 武汉市; empty when none is known. */
    public String getCity() {
        return city;
    }
}
