// Stand-in for the AMap map renderer (com.amap.api.maps): turns positions into screen pixels and back.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Web Mercator: at zoom z the world is 256 * 2^z dp wide, and the camera's target sits at the
 * map's centre point.
 */
public final class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double worldSize(CameraPosition camera) {
        return 256 * map.getDensity() * Math.pow(2, camera.zoom);
    }

    private static double[] toWorld(LatLng latLng, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latLng.latitude))));
        double x = (latLng.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera);
        double[] center = toWorld(camera.target, size);
        double[] world = toWorld(latLng, size);
        Point centerPoint = map.getCenterPoint();
        // Ignores the camera's tilt and bearing, which the real AMap projection takes into
        // account.
        return new Point((int) Math.round(world[0] - center[0] + centerPoint.x),
                (int) Math.round(world[1] - center[1] + centerPoint.y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera);
        double[] center = toWorld(camera.target, size);
        Point centerPoint = map.getCenterPoint();
        double x = center[0] + point.x - centerPoint.x;
        double y = center[1] + point.y - centerPoint.y;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }
}
