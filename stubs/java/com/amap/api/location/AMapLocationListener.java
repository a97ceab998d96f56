// Stand-in for the AMap location service (com.amap.api.location): hears each fix of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
