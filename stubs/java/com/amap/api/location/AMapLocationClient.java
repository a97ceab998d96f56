// Stand-in for the AMap location service (com.amap.api.location): the device's position, taken from Android's last known locations.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;

/**
 * startLocation() reports to the listener, on the main thread, the newest last known position of
 * the providers the mode allows (network, GPS or both), with its city from the stand-in's table of
 * places when an address is asked for; then again every interval until stopLocation(), unless it
 * locates once. No position gives error 13, no permission 12, a refused mock position 15.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate(context, option);
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locateTask);
        started = true;
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** One fix as the option asks, or the failure. */
    public static AMapLocation locate(Context context, AMapLocationClientOption option) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
            if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
                best = newer(best, manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
                best = newer(best, manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        } catch (RuntimeException e) {
            best = null;
        }
        if (best == null) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的位置");
        }
        if (!option.isMockEnable() && best.isFromMockProvider()) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "定位结果被模拟导致定位失败");
        }
        AMapLocation location = new AMapLocation(best);
        if (option.isNeedAddress()) {
            LocalPlaces.Place city = LocalPlaces.cityAt(best.getLatitude(), best.getLongitude());
            if (city != null) {
                location.setCity(city.city, city.cityCode);
            }
        }
        return location;
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        return b != null && b.getTime() > a.getTime() ? b : a;
    }
}
