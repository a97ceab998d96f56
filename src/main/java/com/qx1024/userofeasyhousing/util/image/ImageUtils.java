package com.qx1024.userofeasyhousing.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * A drawable resource as a bitmap of the given size in px (map pins).
     */
    public static Bitmap getNewBitmapForRes(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A base64 text (no "data:" prefix) as a bitmap.
     */
    public static Bitmap stringtoBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 选择图片: up to limit pictures from the gallery, or one new photo from the camera into the
     * app's picture folder, compressed as the screens' own pickers do.
     */
    public static void selectPhoto(boolean isGallery, int limit, TakePhoto takePhoto) {
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(259715)
                .setMaxPixel(1480)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, false);
        if (isGallery) {
            takePhoto.onPickMultiple(limit);
        } else {
            File dir = new File(Environment.getExternalStorageDirectory(), "easyhousingforuser/picau/");
            dir.mkdirs();
            takePhoto.onPickFromCapture(Uri.fromFile(new File(dir, "temp" + System.currentTimeMillis() + ".jpg")));
        }
    }
}
