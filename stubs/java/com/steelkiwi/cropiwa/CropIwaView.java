// Stand-in for CropIwa (com.steelkiwi.cropiwa): a view that shows an image under a crop area and crops it to a file.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Region;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.steelkiwi.cropiwa.config.ConfigChangeListener;
import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image can be moved and pinched but always covers the crop area, a centred square; with a
 * dynamic crop its corners can be dragged. crop() writes the part under the area (outside an oval
 * made transparent) to the save config's uri on a worker thread, then broadcasts
 * ACTION_CROP_COMPLETED with EXTRA_URI, or with EXTRA_ERROR when that failed.
 */
public class CropIwaView extends View implements ConfigChangeListener {

    public static final String ACTION_CROP_COMPLETED = "ppbbody_cropIwa_action_crop_completed";
    public static final String EXTRA_URI = "extra_uri";
    public static final String EXTRA_ERROR = "extra_error";

    private static final float MAX_ZOOM = 3f;
    private static final int MAX_IMAGE_SIDE = 2048;

    private final CropIwaImageViewConfig imageConfig = new CropIwaImageViewConfig();
    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig();
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final float cornerTouchSize;
    private Bitmap bitmap;
    private float lastX, lastY;
    /** The corner being dragged: 0 none, 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left. */
    private int dragCorner;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerTouchSize = 24 * context.getResources().getDisplayMetrics().density;
        imageConfig.addConfigChangeListener(this);
        overlayConfig.addConfigChangeListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getImageScale() * detector.getScaleFactor();
                float max = getMinImageScale() * MAX_ZOOM;
                float factor = Math.min(scale, max) / getImageScale();
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepCropCovered();
                invalidate();
                return true;
            }
        });
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public void setImageUri(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halves the decoded size until the longer side fits in 2048 px: a 5000 by 3000 image
            // goes 5000, 2500, 1250, so inSampleSize ends at 4. A failure to open or decode leaves
            // bitmap null, so nothing is drawn and touches are ignored.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            bitmap = decode(uri, options);
        } catch (Exception e) {
            bitmap = null;
        }
        fitImage();
        invalidate();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public void onConfigChanged() {
        fitImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h) * 0.8f;
        cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitImage();
    }

    /** Centres the image on the crop area at the configured zoom. */
    private void fitImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float scale = getMinImageScale() * (1 + imageConfig.getScale() * (MAX_ZOOM - 1));
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
    }

    private float getMinImageScale() {
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    private float getImageScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms in and moves the image as little as needed for it to cover the crop area. */
    private void keepCropCovered() {
        if (bitmap == null) {
            return;
        }
        float min = getMinImageScale();
        if (getImageScale() < min) {
            float factor = min / getImageScale();
            imageMatrix.postScale(factor, factor, cropRect.centerX(), cropRect.centerY());
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        float dx = image.left > cropRect.left ? cropRect.left - image.left
                : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float dy = image.top > cropRect.top ? cropRect.top - image.top
                : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, null);
        }
        if (cropRect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.clipPath(overlayConfig.getCropShape().getOutline(cropRect), Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        overlayConfig.getCropShape().draw(canvas, cropRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = overlayConfig.isDynamicCrop() ? cornerAt(x, y) : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner != 0) {
                    moveCorner(x, y);
                } else if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    keepCropCovered();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = 0;
                break;
            default:
                break;
        }
        if (dragCorner == 0) {
            scaleDetector.onTouchEvent(event);
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int cornerAt(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) < cornerTouchSize && Math.abs(corners[i][1] - y) < cornerTouchSize) {
                return i + 1;
            }
        }
        return 0;
    }

    private void moveCorner(float x, float y) {
        // The dragged corner stays inside the view and at least two touch sizes (48 dp) from the
        // opposite edges, so the area cannot turn inside out. keepCropCovered then zooms or moves
        // the image if the larger area needs it.
        float minSide = cornerTouchSize * 2;
        x = Math.max(0, Math.min(getWidth(), x));
        y = Math.max(0, Math.min(getHeight(), y));
        if (dragCorner == 1 || dragCorner == 4) {
            cropRect.left = Math.min(x, cropRect.right - minSide);
        } else {
            cropRect.right = Math.max(x, cropRect.left + minSide);
        }
        if (dragCorner == 1 || dragCorner == 2) {
            cropRect.top = Math.min(y, cropRect.bottom - minSide);
        } else {
            cropRect.bottom = Math.max(y, cropRect.top + minSide);
        }
        keepCropCovered();
    }

    /**
     * Crops what lies under the crop area and writes it on a worker thread; the result comes as a
     * broadcast.
     */
    public void crop(final CropIwaSaveConfig saveConfig) {
        final Context context = getContext().getApplicationContext();
        // The pixels are cut here on the calling thread; only compressing, writing and the
        // broadcast run on the worker. Any exception from cutting, such as with no image loaded,
        // is rethrown there so that it too arrives as EXTRA_ERROR.
        Bitmap cropped = null;
        Exception error = null;
        try {
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            RectF source = new RectF(cropRect);
            // Mapping the crop rectangle through the inverse matrix gives it in bitmap pixels,
            // which are then rounded and clamped to the bitmap's bounds.
            inverse.mapRect(source);
            int left = Math.max(0, Math.round(source.left));
            int top = Math.max(0, Math.round(source.top));
            int width = Math.min(bitmap.getWidth(), Math.round(source.right)) - left;
            int height = Math.min(bitmap.getHeight(), Math.round(source.bottom)) - top;
            cropped = overlayConfig.getCropShape().applyMask(Bitmap.createBitmap(bitmap, left, top, width, height));
        } catch (Exception e) {
            error = e;
        }
        final Bitmap result = cropped;
        final Exception cropError = error;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The broadcast is limited to this app's package, so only receivers in the same
                // app get the result.
                Intent intent = new Intent(ACTION_CROP_COMPLETED).setPackage(context.getPackageName());
                try {
                    if (cropError != null) {
                        throw cropError;
                    }
                    Uri dst = saveConfig.getDstUri();
                    OutputStream out;
                    if ("file".equals(dst.getScheme())) {
                        File file = new File(dst.getPath());
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        out = new FileOutputStream(file);
                    } else {
                        out = context.getContentResolver().openOutputStream(dst);
                    }
                    try {
                        result.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out);
                    } finally {
                        out.close();
                    }
                    intent.putExtra(EXTRA_URI, dst);
                } catch (Throwable e) {
                    intent.putExtra(EXTRA_ERROR, e);
                }
                context.sendBroadcast(intent);
            }
        }, "CropIwa").start();
    }
}
