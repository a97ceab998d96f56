// Stand-in for the AMap map renderer (com.amap.api.maps): the map of a MapView, which keeps its camera, markers, polygons and listeners and draws no real map.
package com.amap.api.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Every camera change reaches the camera listener: moveCamera once, on the main thread after the
 * call (several moves in a row as one), animateCamera on each step and at its end, a drag or pinch
 * on the view on each move and when the finger lifts.
 */
public class AMap implements OverlayHost {

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private Point centerPoint;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private LatLng myLocation;
    private ValueAnimator cameraAnimator;
    private CancelableCallback animationCallback;

    private final Runnable cameraChanged = new Runnable() {
        @Override
        public void run() {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(camera);
                onCameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    float getDensity() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** The screen point the camera's target sits at: setPointToCenter's, else the view's centre. */
    Point getCenterPoint() {
        return centerPoint != null ? new Point(centerPoint) : new Point(view.getWidth() / 2, view.getHeight() / 2);
    }

    List<Marker> getMarkers() {
        return markers;
    }

    List<Polygon> getPolygons() {
        return polygons;
    }

    MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    LatLng getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setPointToCenter(int x, int y) {
        centerPoint = new Point(x, y);
        onOverlayChanged();
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        camera = update.apply(camera);
        onOverlayChanged();
        handler.removeCallbacks(cameraChanged);
        handler.post(cameraChanged);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        stopAnimation();
        final CameraPosition from = camera;
        final CameraPosition to = update.apply(camera);
        animationCallback = callback;
        cameraAnimator = ValueAnimator.ofFloat(0f, 1f);
        cameraAnimator.setDuration(duration);
        cameraAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float f = (float) animator.getAnimatedValue();
                camera = new CameraPosition(new LatLng(from.target.latitude + (to.target.latitude - from.target.latitude) * f,
                        from.target.longitude + (to.target.longitude - from.target.longitude) * f),
                        from.zoom + (to.zoom - from.zoom) * f, to.tilt, to.bearing);
                onOverlayChanged();
                if (onCameraChangeListener != null && f < 1f) {
                    onCameraChangeListener.onCameraChange(camera);
                }
            }
        });
        cameraAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                cameraAnimator = null;
                camera = to;
                onOverlayChanged();
                CancelableCallback finished = animationCallback;
                animationCallback = null;
                cameraChanged.run();
                if (finished != null) {
                    finished.onFinish();
                }
            }
        });
        cameraAnimator.start();
    }

    private void stopAnimation() {
        if (cameraAnimator != null) {
            ValueAnimator running = cameraAnimator;
            cameraAnimator = null;
            running.cancel();
            CancelableCallback canceled = animationCallback;
            animationCallback = null;
            if (canceled != null) {
                canceled.onCancel();
            }
        }
    }

    /** A drag or pinch on the view moved the camera; finished when the finger lifts. */
    void moveByGesture(CameraPosition position, boolean finished) {
        stopAnimation();
        camera = position;
        onOverlayChanged();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
            if (finished) {
                onCameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        onOverlayChanged();
        return marker;
    }

    /** Adds the markers; moveToCenter moves the camera to the middle of them. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (MarkerOptions option : options) {
            added.add(addMarker(option));
            LatLng p = option.getPosition();
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
        }
        return added;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, this);
        polygons.add(polygon);
        onOverlayChanged();
        return polygon;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        onOverlayChanged();
    }

    /**
     * Shows the device's position (from the location stand-in) as the style says; a style of type
     * LOCATE also moves the camera there.
     */
    public void setMyLocationEnabled(boolean enabled) {
        // The position is taken once, from Android's last known location, at the moment the layer
        // is enabled, and it is never updated afterwards in this stub. AMap, by contrast, keeps
        // moving the my-location marker as new fixes arrive.
        myLocationEnabled = enabled;
        if (enabled) {
            AMapLocation fix = AMapLocationClient.locate(view.getContext(), new AMapLocationClientOption().setNeedAddress(false));
            if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                myLocation = new LatLng(fix.getLatitude(), fix.getLongitude());
                if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                    moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
                }
            }
        }
        onOverlayChanged();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * A tap: on a marker it goes to the marker listener, and unless that consumes it the marker's
     * info window shows and the tap goes on to the map listener as a map click.
     */
    void onTap(int x, int y) {
        Marker hit = view.markerAt(x, y);
        if (hit != null) {
            if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hit)) {
                return;
            }
            showInfoWindow(hit);
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    void destroy() {
        stopAnimation();
        handler.removeCallbacks(cameraChanged);
        markers.clear();
        polygons.clear();
        view.setInfoWindow(null, null);
        onCameraChangeListener = null;
        onMapClickListener = null;
        onMarkerClickListener = null;
    }

    @Override
    public Point toScreenLocation(LatLng latLng) {
        return projection.toScreenLocation(latLng);
    }

    @Override
    public LatLng fromScreenLocation(Point point) {
        return projection.fromScreenLocation(point);
    }

    @Override
    public void onOverlayChanged() {
        view.invalidate();
        view.placeInfoWindow();
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (view.getInfoWindowMarker() == marker) {
            view.setInfoWindow(null, null);
        }
        onOverlayChanged();
    }

    @Override
    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
        onOverlayChanged();
    }

    /** The info window adapter's view for the marker, shown above it; none without one. */
    @Override
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            view.setInfoWindow(window, marker);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
