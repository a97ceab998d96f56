// Stand-in for the AMap map renderer (com.amap.api.maps): a view that holds an AMap and draws its markers and polygons on a plain ground instead of a real map.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A drag moves the camera and a pinch zooms it, as far as the UiSettings allow; a tap goes to
 * AMap. The camera is kept in the saved instance state.
 */
public class MapView extends FrameLayout {

    private static final String STATE_CAMERA = "amap.camera";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean movedByGesture;
    private View infoWindow;
    private Marker infoWindowMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!map.getUiSettings().isScrollGesturesEnabled() || scaleDetector.isInProgress()) {
                    return false;
                }
                Point center = map.getCenterPoint();
                center.offset(Math.round(distanceX), Math.round(distanceY));
                CameraPosition camera = map.getCameraPosition();
                map.moveByGesture(new CameraPosition(map.getProjection().fromScreenLocation(center), camera.zoom,
                        camera.tilt, camera.bearing), false);
                movedByGesture = true;
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!map.getUiSettings().isZoomGesturesEnabled()) {
                    return false;
                }
                CameraPosition camera = map.getCameraPosition();
                float zoom = (float) (camera.zoom + Math.log(detector.getScaleFactor()) / Math.log(2));
                map.moveByGesture(new CameraPosition(camera.target, Math.max(3f, Math.min(20f, zoom)),
                        camera.tilt, camera.bearing), false);
                movedByGesture = true;
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Only restores the saved camera target and zoom; this stub's map draws whether or not
     * onCreate is called, unlike AMap's, which needs onCreate before it shows.
     */
    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (saved != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(saved[0], saved[1]), (float) saved[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /**
     * Empty in this stub, because nothing here renders on its own; the real MapView resumes its
     * map rendering in onResume.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, while the real MapView pauses its rendering in onPause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && movedByGesture) {
            movedByGesture = false;
            map.moveByGesture(map.getCameraPosition(), true);
        }
        return true;
    }

    /** The top marker whose icon covers the point, or null. */
    Marker markerAt(int x, int y) {
        List<Marker> drawn = drawOrder();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            Marker marker = drawn.get(i);
            Bitmap icon = iconOf(marker);
            Point p = marker.getDrawPoint();
            float left = p.x - icon.getWidth() * marker.getAnchorU();
            float top = p.y - icon.getHeight() * marker.getAnchorV();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    private List<Marker> drawOrder() {
        List<Marker> drawn = new ArrayList<>(map.getMarkers());
        Collections.sort(drawn, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return drawn;
    }

    /** The marker's icon; a marker without one shows a small red dot. */
    private Bitmap iconOf(Marker marker) {
        BitmapDescriptor descriptor = marker.getIcon();
        Bitmap icon = descriptor == null ? null : descriptor.getBitmap(getContext());
        // A marker without an icon gets a red dot in this stub, whereas AMap draws its default
        // marker pin.
        return icon != null ? icon : dot(0xFFE53935);
    }

    private Bitmap dot(int color) {
        int size = Math.round(12 * getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(color);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, dotPaint);
        return bitmap;
    }

    void setInfoWindow(View window, Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        infoWindowMarker = marker;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            placeInfoWindow();
        }
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Puts the info window centred just above its marker's icon. */
    void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        if (infoWindow.getMeasuredWidth() == 0) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            infoWindow.measure(unspecified, unspecified);
        }
        Point p = infoWindowMarker.getDrawPoint();
        Bitmap icon = iconOf(infoWindowMarker);
        infoWindow.setTranslationX(p.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(p.y - icon.getHeight() * infoWindowMarker.getAnchorV() - infoWindow.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the view with one flat colour where the real MapView draws map tiles; every
        // polygon below gets the same translucent fill and no outline.
        canvas.drawColor(0xFFEFECE4);
        for (Polygon polygon : map.getPolygons()) {
            if (!polygon.isVisible() || polygon.getPoints().isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (LatLng latLng : polygon.getPoints()) {
                Point p = map.toScreenLocation(latLng);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x332196F3);
            canvas.drawPath(path, paint);
        }
        LatLng myLocation = map.getMyLocation();
        if (myLocation != null && map.getMyLocationStyle().isMyLocationShowing()) {
            BitmapDescriptor descriptor = map.getMyLocationStyle().getMyLocationIcon();
            Bitmap icon = descriptor == null ? null : descriptor.getBitmap(getContext());
            if (icon == null) {
                icon = dot(0xFF1E88E5);
            }
            Point p = map.toScreenLocation(myLocation);
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        }
        for (Marker marker : drawOrder()) {
            Bitmap icon = iconOf(marker);
            Point p = marker.getDrawPoint();
            canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                    p.y - icon.getHeight() * marker.getAnchorV(), null);
        }
    }
}
