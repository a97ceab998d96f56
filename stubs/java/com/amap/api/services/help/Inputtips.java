// Stand-in for the AMap search service (com.amap.api.services): input tips, answered from the stand-in's own table of places.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places of LocalPlaces whose name and address hold every character typed, those of
 * the query's city first (only those with a city limit), on the main thread after the call returns,
 * with code 1000 (AMap's success).
 */
public class Inputtips {

    private final InputtipsQuery query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.tips(query.getKeyword(), query.getCity(), query.getCityLimit())) {
            tips.add(new Tip(place.poiId, place.name, place.address, place.getFullDistrict(), place.adcode,
                    new LatLonPoint(place.latitude, place.longitude)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
