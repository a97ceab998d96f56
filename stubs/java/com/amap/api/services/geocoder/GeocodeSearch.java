// Stand-in for the AMap search service (com.amap.api.services): geocoding and reverse geocoding, answered from the stand-in's own table of places.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers on the main thread after the call returns, with code 1000 (AMap's success). A geocode
 * lists the places of LocalPlaces the name gives (none when it names none); a reverse geocode gives
 * the city the point lies in (empty for a point in no known city).
 */
public class GeocodeSearch {

    public static final int CODE_SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> addresses = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.geocode(query.getLocationName(), query.getCity())) {
            addresses.add(new GeocodeAddress(new LatLonPoint(place.latitude, place.longitude)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(addresses), CODE_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LocalPlaces.Place city = LocalPlaces.cityAt(query.getPoint().getLatitude(), query.getPoint().getLongitude());
        final RegeocodeAddress address = new RegeocodeAddress(city == null ? "" : city.city);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address), CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
