/*
 * Glide transformation that first center-crops through CenterCrop and then rounds the corners of
 * that result by a pixel radius. The radius is part of equality, the hash and the disk cache key,
 * so images rounded with different radii are cached apart.
 */
package com.qx1024.userofeasyhousing.util.croppicutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角图片 (Glide): the picture cropped to fill the view and its corners rounded, 4dp unless given.
 */
public class GlideRoundedCornersTransform extends CenterCrop {
    private static final String ID = "com.qx1024.userofeasyhousing.util.croppicutil.GlideRoundedCornersTransform";
    private final int radius;

    public GlideRoundedCornersTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundedCornersTransform(Context context, int cornerDp) {
        // Converts dp to pixels, rounded to the nearest pixel: 4dp at density 2.75 gives 11 + 0.5
        // = 11.5, which the cast truncates to 11.
        radius = (int) (cornerDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded on the final outWidth by outHeight bitmap,
        // not on the source.
        Bitmap cropped = super.transform(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform && ((GlideRoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
