// Stand-in for the AMap map renderer (com.amap.api.maps): a marker on the map.
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Point;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

/**
 * An icon at a position, or held at a screen pixel (setPositionByPixels), where its position is
 * whatever the map shows under that pixel.
 */
public final class Marker {

    private static int count;

    private final String id;
    private final OverlayHost host;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final float zIndex;
    private Object object;
    private Point pinnedPixel;
    private Animation animation;
    private float offsetX, offsetY;
    private boolean removed;

    public Marker(MarkerOptions options, OverlayHost host) {
        this.id = "Marker" + (++count);
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return pinnedPixel != null ? host.fromScreenLocation(new Point(pinnedPixel)) : position;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedPixel = new Point(x, y);
        host.onOverlayChanged();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Shown until removed. */
    public boolean isVisible() {
        return !removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            host.removeMarker(this);
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.onOverlayChanged();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Where the map draws the position: its screen point plus a running animation's shift. */
    public Point getDrawPoint() {
        Point point = pinnedPixel != null ? new Point(pinnedPixel) : host.toScreenLocation(position);
        point.offset(Math.round(offsetX), Math.round(offsetY));
        return point;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Runs the animation set: a TranslateAnimation shifts the marker toward its target by the
     * interpolated fraction, and leaves it where the fraction ends.
     */
    public boolean startAnimation() {
        // Only a TranslateAnimation runs in this stub; any other kind returns false and nothing
        // moves, whereas AMap also plays its alpha, scale, rotate and set animations.
        if (!(animation instanceof TranslateAnimation)) {
            return false;
        }
        final Point start = pinnedPixel != null ? new Point(pinnedPixel) : host.toScreenLocation(position);
        final Point end = host.toScreenLocation(((TranslateAnimation) animation).getTarget());
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.getDuration());
        animator.setInterpolator(animation.getInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (float) a.getAnimatedValue();
                offsetX = (end.x - start.x) * f;
                offsetY = (end.y - start.y) * f;
                if (a.getAnimatedFraction() >= 1f) {
                    Point last = new Point(start.x + Math.round(offsetX), start.y + Math.round(offsetY));
                    if (pinnedPixel != null) {
                        pinnedPixel = last;
                    } else {
                        position = host.fromScreenLocation(last);
                    }
                    offsetX = 0;
                    offsetY = 0;
                }
                host.onOverlayChanged();
            }
        });
        animator.start();
        return true;
    }
}
