/*
 * Embeds an AMap MapView as a static preview with a single pin and its info window. Tapping the
 * navigation button hands the pinned position to an OnMapNaviListener. The host must call
 * setUpMapView(Bundle, LatLng) first: it forwards the saved state to the MapView, builds the map
 * once and places the marker. Later calls only make the view visible. addMarkersToMap replaces the
 * current pin, so at most the markers from the latest call stay on the map.
 */
package com.qx1024.userofeasyhousing.widget.husdescribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.MapInfoWindowAdapter;
import com.qx1024.userofeasyhousing.event.InfoWindowUpdateEvent;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HusLocationView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Pin icon built once by initPin, sized from two 10 dp values converted to pixels, and reused
     * for every marker.
     */
    private Bitmap pinMap;
    /**
     * Markers returned by the latest addMarkersToMap; they are removed before the next ones are
     * added.
     */
    List<Marker> markers = new ArrayList<>();
    /**
     * Becomes true after the first setUpMapView call that builds the map.
     */
    private boolean initReady;
    /**
     * Last position given to addMarkersToMap, and the value a navigation tap reports; it is null
     * until a marker is added.
     */
    private LatLng markerLatLng;

    private MapView hus_location_map;//map
    private LinearLayout hus_location_navi;
    private AMap aMap;
    private OnMapNaviListener onMapNaviListener;

    public HusLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hus_location_view_layout,this,true);
        hus_location_map= (MapView) findViewById(R.id.hus_location_map);
        hus_location_navi= (LinearLayout) findViewById(R.id.hus_location_navi);
        mContext=context;
        hus_location_navi.setOnClickListener(this);

        // Must run before any marker is added, because addMarkersToMap uses pinMap as the icon.
        initPin();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HusDescribeItemView);
        if (typedArray!=null){

            typedArray.recycle();
        }
    }

    private void initPin() {
        int dp1 = DisplayUtil.dip2px(getContext(), 10);
        int dp2 = DisplayUtil.dip2px(getContext(), 10);
        pinMap = ImageUtils.getNewBitmapForRes(getContext(), R.drawable.hus_location_market_pin,dp1,dp2);
    }

    public boolean isInitReady() {
        return initReady;
    }

    public void setUpMapView(Bundle savedInstanceState, LatLng latLng) {
        // The map is built only once. A later call with a different latLng does not move the pin;
        // addMarkersToMap does that.
        if (aMap==null){
            initMapView(savedInstanceState,latLng);
            initReady=true;
        }
        setVisibility(VISIBLE);
    }

    /**
     * Only reveals the view when the map already exists; before setup it does nothing.
     */
    public void setUpMapView() {
        if (aMap!=null){
            setVisibility(VISIBLE);
        }
    }

    private void initMapView(Bundle savedInstanceState, LatLng latLng) {
        // The MapView receives its lifecycle onCreate, with the saved state, before its map is
        // fetched and configured.
        hus_location_map.onCreate(savedInstanceState);
        aMap=  hus_location_map.getMap();
        // Zoom buttons, zoom gestures and scroll gestures are all turned off, so the map stays a
        // fixed preview.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        // Pins the map center at half the screen width and 96 dp down; for example, on a 1080 px
        // wide screen the x value is 540.
        aMap.setPointToCenter(DisplayUtil.getWidth(getContext())/2, DisplayUtil.dip2px(getContext(),96));
        addMarkersToMap(latLng);
    }

    @SuppressLint("CheckResult")
    public void addMarkersToMap(LatLng latLng) {
        markerLatLng=latLng;
        if (markers != null && markers.size() > 0) {
            int size = markers.size();
            for (int i = 0; i < size; i++) {
                markers.get(i).remove();
            }
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(pinMap));
        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
        markerOptionlst.clear();
        markerOptionlst.add(markerOption);
        markers = aMap.addMarkers(markerOptionlst, true);
        aMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getContext()));
        // Attaches an InfoWindowUpdateEvent(1) as the marker's object. showInfoWindow then draws
        // through the MapInfoWindowAdapter set just above.
        markers.get(0).setObject(new InfoWindowUpdateEvent(1));
        markers.get(0).showInfoWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int l =right-left;
    }

    @Override
    public void onClick(View v) {
        // The listener receives markerLatLng as it stands, which is null if no marker has been
        // placed yet.
        switch (v.getId()){
            case R.id.hus_location_navi:
                if (onMapNaviListener!=null){
                    onMapNaviListener.navi(markerLatLng);
                }
                break;
        }
    }

    public interface OnMapNaviListener{
        public void navi(LatLng latLng);
    }

    public void setOnMapNaviListener(OnMapNaviListener onMapNaviListener){
        this.onMapNaviListener=onMapNaviListener;
    }
}
