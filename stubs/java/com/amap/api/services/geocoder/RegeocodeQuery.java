// Stand-in for the AMap search service (com.amap.api.services): a request for the address at a position.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    /** radius (metres) and latLonType (e.g. "autonavi") matter to no answer of the stand-in's table. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
