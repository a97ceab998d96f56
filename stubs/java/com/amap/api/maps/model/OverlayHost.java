// Stand-in for the AMap map renderer (com.amap.api.maps): the stand-in's own link from a marker or polygon back to the map that holds it.
package com.amap.api.maps.model;

import android.graphics.Point;

public interface OverlayHost {

    Point toScreenLocation(LatLng latLng);

    LatLng fromScreenLocation(Point point);

    /** The overlay looks different now: draw the map again. */
    void onOverlayChanged();

    void removeMarker(Marker marker);

    void removePolygon(Polygon polygon);

    void showInfoWindow(Marker marker);
}
