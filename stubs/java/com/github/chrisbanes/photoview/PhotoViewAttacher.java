// Stand-in for PhotoView 2 (com.github.chrisbanes.photoview): pinch, double-tap and drag zoom for an ImageView.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image fitted to the view at scale 1 and lets the user zoom it between 1 and 3 by
 * pinching or double-tapping and move it by dragging. Not zoomable: the view shows the image as
 * its own scale type does.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final ImageView.ScaleType ownScaleType;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomable = true;
    private View.OnClickListener onClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        this.ownScaleType = imageView.getScaleType();
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // No onFling is handled here, so a released drag stops where it is; PhotoView flings the
        // zoomed image on.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick(PhotoViewAttacher.this.imageView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double-tap here only toggles between 1.5 and 1, at once; PhotoView's attacher
                // steps through its medium scale 1.75 and its maximum 3, then back to 1, with an
                // animation.
                float target = getScale() < MAX_SCALE / 2 ? MAX_SCALE / 2 : MIN_SCALE;
                setScale(target, e.getX(), e.getY());
                return true;
            }
        });
        update();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    /** A tap on the image (the attacher takes the touches of the view). */
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale) {
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    private void setScale(float scale, float focusX, float focusY) {
        // An out-of-range scale is clamped here and set without animation; PhotoView's attacher
        // throws IllegalArgumentException for a scale outside its minimum and maximum.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Fits the image to the view again and drops any zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        if (!zoomable || drawable == null || drawable.getIntrinsicWidth() <= 0) {
            imageView.setScaleType(ownScaleType == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.FIT_CENTER : ownScaleType);
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        applyMatrix();
    }

    /** Keeps a zoomed image over the whole view and a fitted one centred. */
    private void applyMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (!zoomable || drawable == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = fix(rect.left, rect.right, imageView.getWidth());
        float dy = fix(rect.top, rect.bottom, imageView.getHeight());
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float fix(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomable || imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed the image keeps the drag; at scale 1 a pager around it may take it.
        if (v.getParent() != null) {
            // Here a zoomed image keeps every drag; PhotoView lets the parent take a drag that
            // pushes the image against its edge.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
