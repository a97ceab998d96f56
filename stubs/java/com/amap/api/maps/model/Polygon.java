// Stand-in for the AMap map renderer (com.amap.api.maps): a polygon on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polygon {

    private final List<LatLng> points;
    /**
     * Visibility is fixed at creation in this stub; AMap's Polygon can change it through
     * setVisible.
     */
    private final boolean visible;
    private final OverlayHost host;

    public Polygon(PolygonOptions options, OverlayHost host) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.points));
        this.visible = options.visible;
        this.host = host;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Whether the point lies inside (an even-odd test on latitude and longitude). */
    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        host.removePolygon(this);
    }
}
