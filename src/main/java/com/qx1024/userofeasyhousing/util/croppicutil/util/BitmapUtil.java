/*
 * Decodes images at a reduced sample size from file paths or content/file URIs, rescales bitmaps,
 * and wraps Glide requests that load URLs, files and resources into ImageViews with circle or
 * rounded-corner transforms. decodeSampledBitmap and decodeUri each decode twice: a bounds-only
 * pass fills the Options with the source size, a sample factor is derived from it, and the same
 * Options then decode the pixels. The URI helpers readBitmapScale and readBitmapData open only
 * content and file schemes and merely log any other. All loaders except the file-based circle
 * loader act only on the main thread, and most discard any exception, so a failed request leaves
 * the view as it was.
 */
package com.qx1024.userofeasyhousing.util.croppicutil.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.croppicutil.CropCircleTransformation;
import com.qx1024.userofeasyhousing.util.croppicutil.GlideRoundedCornersTransform;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    private static int defaultCorDp = 4 ;


    /** 原bitmap根据压缩比率的压缩 **/
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null; it only
        // writes outWidth and outHeight into options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // For example, a 4000x3000 file with a 1000x1000 request gets ratios 4 and 3, so
        // calculateInSampleSize returns 4.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // This flag must be cleared, or the second decode would also return null instead of a
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** 求大图片的压缩比率 **/
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // If neither side exceeds the request, the factor stays 1; a failed bounds decode leaves
        // the out sizes at -1, which also gives 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is kept so that neither side is shrunk below roughly its requested
            // size.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            // Ratios 1 and 2 pass through, 3 to 6 become 4, 7 becomes 8, and 8 or more are
            // returned unchanged; BitmapFactory rounds a factor that is not a power of two, such
            // as 9, down to the nearest power of two.
            if (inSampleSize<3){
                return inSampleSize;
            }else if (inSampleSize < 6.5){
                return 4;
            }else if (inSampleSize < 8){
                return 8;

            }
        }
        return inSampleSize;
    }

    /**
     * Scales to exactly w by h with independent x and y factors, so the aspect ratio is not kept;
     * a 200x100 bitmap zoomed to 100x100 gets factors 0.5 and 1.0.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        // Filtering is off, so pixels are sampled without smoothing.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    public static Bitmap decodeUri(Context context, Uri selectedImage, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // Fills only the bounds in o; if the URI cannot be read, the out sizes are not set from
        // the image.
        readBitmapScale(context, selectedImage, o);
        int scale = 1;
        // The factor rises by one while either side divided by it (integer division) is still more
        // than 1.4 times its request; a width of 3000 against 1000 tries 1 (3000), 2 (1500), then
        // stops at 3 (1000).
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if ((o.outWidth / scale > reqWidth && o.outWidth / scale > reqWidth * 1.4) || (o.outHeight / scale > reqHeight && o.outHeight / scale > reqHeight * 1.4)) {
                scale++;
            } else {
                break;
            }
        }
        // BitmapFactory rounds this factor down to a power of two, so the 3 from the example
        // decodes at 2.
        o.inSampleSize = scale;
        o.inJustDecodeBounds = false;
        // RGB_565 takes two bytes per pixel and has no alpha channel, halving memory compared with
        // ARGB_8888.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = null;
        // Catching Throwable also covers OutOfMemoryError; any failure leaves bm null for the
        // caller.
        try {
            bm = readBitmapData(context, selectedImage, o);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bm;
    }

    private static void readBitmapScale(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        boolean flag = true;
        // Only content and file URIs are opened; android.resource and any other scheme set flag to
        // false.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) && !ContentResolver.SCHEME_FILE.equals(scheme)) {
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            }
            flag = false;
        }
        if (flag) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                // Because inJustDecodeBounds is true in the options passed by decodeUri, this call
                // fills the sizes and returns no bitmap.
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("readBitmapScale", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("readBitmapScale", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else {
            // For an unsupported scheme nothing is read, so the options keep whatever out sizes
            // they already had.
            Log.e("readBitmapScale", "Unable to close content: " + uri);
        }
    }

    /**
     * Returns null for a null URI, an unsupported scheme, a stream that cannot be opened, or data
     * BitmapFactory cannot decode.
     */
    private static Bitmap readBitmapData(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        String scheme = uri.getScheme();
        boolean flag = true;
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) && !ContentResolver.SCHEME_FILE.equals(scheme)) {
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            }
            flag = false;
        }
        if (flag) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                // Decodes with the sample size and RGB_565 config already set on options by
                // decodeUri.
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.e("readBitmapData", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("readBitmapData", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else {
            Log.e("readBitmapData", "Unable to close content: " + uri);
        }
        return bitmap;
    }



    public static void  loadCiclePicFromFile(Context context, String picFile, ImageView imageView){
        Glide.with(context).load("file://"+picFile)
                .apply(
                        new RequestOptions().transform(new CropCircleTransformation(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.color.trans)
                                .error(R.color.trans)
                )
                .into(imageView);
    }



    /***************************图片加载***************************/
    public static void loadPicFromUrl(Activity context, String url, ImageView iv){
        try {
            // Off the main thread the call silently does nothing, and any exception from the
            // request is discarded.
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The Activity overloads pass the activity to Glide.with, tying the request to that activity's
     * lifecycle; the Context overloads below use the given context instead.
     */
    public static void loadCiclePicFromUrl(Activity context, String url, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new CropCircleTransformation(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Has no try block, so an exception from Glide reaches the caller.
     */
    public static void loadCicleFromResouse(Context context,Integer Res, ImageView iv){
        if (Util.isOnMainThread()) {
            Glide.with(context).load(Res)
                    .apply(RequestOptions.bitmapTransform(new CropCircleTransformation(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iv);
        }
    }

    /**
     * Uses the transform's one-argument constructor, so the corner size is whatever
     * GlideRoundedCornersTransform chooses by default.
     */
    public static void loadCornerPicFromUrl(Activity context, String url, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }
    /**
     * cornerDp is passed straight to GlideRoundedCornersTransform.
     */
    public static void loadCornerPicFromUrl(Activity context, String url, ImageView iv, int cornerDp){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(context,cornerDp))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    public static void loadCiclePicFromUrl(Context context, String url, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new CropCircleTransformation(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }
    public static void loadCornerPicFromUrl(Context context, String url, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }
    public static void loadCornerPicFromUrl(Context context, String url, ImageView iv, int cornerDp){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(context,cornerDp))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a white drawable while loading and a different drawable on error.
     */
    public static void loadCoverFromUrlNoBG(Context context, String url, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(new RequestOptions()
                                .transform(new GlideRoundedCornersTransform(context))
                                .placeholder(R.drawable.bg_white)//图片加载出来前，显示的图片
                                .error(R.drawable.every_img_back_x)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The same drawable serves as both placeholder and error image.
     */
    public static void loadCornerCoverFromUrl(Context context, String url, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(new RequestOptions()
                                    .transform(new GlideRoundedCornersTransform(context))
                                    .placeholder(R.drawable.every_img_back_x)//图片加载出来前，显示的图片
                                    .error(R.drawable.every_img_back_x)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }
    public static void loadCornerCoverFromUrl(Context context, String url, ImageView iv, int cornerDp){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(new RequestOptions()
                                .transform(new GlideRoundedCornersTransform(context,cornerDp))
                                .placeholder(R.drawable.every_img_back_x)//图片加载出来前，显示的图片
                                .error(R.drawable.every_img_back_x)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other loaders, this one sets no disk cache strategy and has no try block, so
     * Glide's default caching applies and exceptions propagate.
     */
    public static void loadCoverFromResouse(Context context,Integer Res, ImageView iv){
        if (Util.isOnMainThread()) {
            Glide.with(context).load(Res)
                    .apply(new RequestOptions().centerCrop())
                    .into(iv);
        }
    }

    /**
     * A resource id is loaded through the same rounded-corner transform and fallback drawable as
     * the URL cover loaders.
     */
    public static void loadCornerCoverFromResouse(Context context, Integer Res, ImageView iv, int cornerDp){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(Res)
                        .apply(
                                new RequestOptions()
                                        .transform(new GlideRoundedCornersTransform(context,cornerDp))
                                        .placeholder(R.drawable.every_img_back_x)//图片加载出来前，显示的图片
                                        .error(R.drawable.every_img_back_x)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies no transform and no placeholder, only full disk caching.
     */
    public static void loadCoverFromUrl(Context context, String url, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(url)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }

    public static void loadCoverFromFile(Context context, String picFile, ImageView iv){
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load("file://"+picFile)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop())
                        .into(iv);
            }
        } catch (Exception e) {
        }
    }






}
