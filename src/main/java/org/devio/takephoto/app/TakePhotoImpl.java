/*
 * Implements TakePhoto by starting FullSelectActivity, either as a gallery (REQUEST_PICK) or as a
 * wrapper around the system camera intent (REQUEST_CAPTURE). The returned Image list, or the photo
 * file the camera wrote, becomes a list of TImage. compressAndReport then either copies each
 * original path into compressPath or compresses every file on a background thread. It reports the
 * outcome on the main looper. compressConfig, showCompressDialog and outPutUri must survive
 * recreation, so the host has to pair onSaveInstanceState with onCreate on the same bundle.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.devio.takephoto.activities.FullSelectActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.helpers.Constants;
import org.devio.takephoto.model.Image;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * TakePhoto的实现: picking goes through FullSelectActivity's gallery, shooting through its camera
 * mode; the images that come back are compressed (when enabled) off the main thread, and the
 * listener is told on the main thread.
 */
public class TakePhotoImpl implements TakePhoto {
    /**
     * onActivityResult ignores every other code, so a host request that uses either of these two
     * values has its result handled here.
     */
    private static final int REQUEST_PICK = Constants.REQUEST_CODE;
    private static final int REQUEST_CAPTURE = Constants.REQUEST_CODE + 1;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    /**
     * Used only to decide whether compressAndReport shows a ProgressDialog.
     */
    private boolean showCompressDialog;
    /**
     * Set by onPickFromCapture and read back in onActivityResult to find the shot file; it is put
     * in the bundle so it survives recreation while the camera is open.
     */
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The keys match those written in onSaveInstanceState; a bundle without them gives a
            // null config, false and a null uri.
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto_compressConfig");
            showCompressDialog = savedInstanceState.getBoolean("takephoto_showCompressDialog");
            outPutUri = savedInstanceState.getParcelable("takephoto_outPutUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("takephoto_compressConfig", compressConfig);
        outState.putBoolean("takephoto_showCompressDialog", showCompressDialog);
        outState.putParcelable("takephoto_outPutUri", outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onPickMultiple(int limit) {
        // Only the limit is sent; any compressConfig set earlier still applies when the result
        // comes back.
        Intent intent = new Intent(contextWrap.getActivity(), FullSelectActivity.class);
        intent.putExtra(Constants.INTENT_EXTRA_LIMIT, limit);
        contextWrap.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onPickMultipleFullFunction(int limit, boolean ableCamera, CompressConfig config, int sortMode,
                                           int requestCode, String parentPath) {
        // A null config keeps whatever onEnableCompress set earlier, although the intent still
        // carries the null.
        if (config != null) {
            compressConfig = config;
        }
        Intent intent = new Intent(contextWrap.getActivity(), FullSelectActivity.class);
        intent.putExtra("setupMode", FullSelectActivity.SETUP_MODE_GALLERY);
        intent.putExtra(Constants.INTENT_EXTRA_LIMIT, limit);
        intent.putExtra("sortMode", sortMode);
        // ableCamera travels under the key "needRecode".
        intent.putExtra("needRecode", ableCamera);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("parentPath", parentPath);
        intent.putExtra("compressConfig", config);
        contextWrap.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        // The camera intent is built here but launched by FullSelectActivity in camera mode, so
        // its result returns under REQUEST_CAPTURE.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        Intent intent = new Intent(contextWrap.getActivity(), FullSelectActivity.class);
        intent.putExtra("setupMode", FullSelectActivity.SETUP_MODE_CAMERA);
        intent.putExtra("intent", capture);
        contextWrap.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Results of other request codes (the host's own, or a fragment's seen by its activity) are
     * left alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == REQUEST_PICK) {
            // A cancel, a missing intent or a missing extra all leave images empty, which ends in
            // takeCancel.
            ArrayList<Image> picked = resultCode == Activity.RESULT_OK && data != null
                    ? data.<Image>getParcelableArrayListExtra(Constants.INTENT_EXTRA_IMAGES) : null;
            if (picked != null) {
                for (Image image : picked) {
                    images.add(new TImage(image.path));
                }
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            // The camera screen answers RESULT_OK even when nothing was shot: the file tells.
            File file = outPutUri == null ? null : new File(outPutUri.getPath());
            // A missing or zero-length file counts as no shot, even with RESULT_OK.
            if (resultCode == Activity.RESULT_OK && file != null && file.length() > 0) {
                images.add(new TImage(file.getPath()));
            }
        } else {
            // The result belongs to another request, so no listener method is called.
            return;
        }
        if (images.isEmpty()) {
            listener.takeCancel();
        } else {
            compressAndReport(images);
        }
    }

    private void compressAndReport(final ArrayList<TImage> images) {
        // Read once into a local, so a later onEnableCompress cannot change the config partway
        // through this batch.
        final CompressConfig config = compressConfig;
        if (config == null) {
            for (TImage image : images) {
                // Without compression, compressPath equals the original path, so listeners can
                // read compressPath in both branches.
                image.setCompressPath(image.getOriginalPath());
            }
            listener.takeSuccess(TResult.of(images));
            return;
        }
        final Activity activity = contextWrap.getActivity();
        // No dialog is shown unless showCompressDialog is set and getActivity returns an activity.
        final ProgressDialog dialog = showCompressDialog && activity != null
                ? ProgressDialog.show(activity, null, "正在压缩照片...") : null;
        // Compressed copies go to takephoto_cache inside the app's cache folder.
        final File cacheDir = activity == null ? null : new File(activity.getCacheDir(), "takephoto_cache");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                for (TImage image : images) {
                    try {
                        // A failure on one image keeps its original path and marks the batch as
                        // failed, but the remaining images are still compressed.
                        image.setCompressPath(compress(image.getOriginalPath(), config, cacheDir));
                    } catch (Exception e) {
                        image.setCompressPath(image.getOriginalPath());
                        error = "图片压缩失败";
                    }
                }
                // Copied to a final local because error is reassigned in the loop and the posted
                // Runnable can capture only effectively final values.
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked before dismissing in case the dialog has already been closed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (msg == null) {
                            listener.takeSuccess(TResult.of(images));
                        } else {
                            // On failure the listener still gets the full list, with original
                            // paths in place of the images that failed.
                            listener.takeFail(TResult.of(images), msg);
                        }
                    }
                });
            }
        }, "takephoto-compress").start();
    }

    /**
     * Scales the longest side down to maxPixel and lowers the JPEG quality until the file fits in
     * maxSize. A file already within both is used as it is; with reserveRaw the copy is a new file
     * in cacheDir, else the original is overwritten.
     */
    static String compress(String path, CompressConfig config, File cacheDir) throws IOException {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            throw new IOException("not an image: " + path);
        }
        // Fast path. With the defaults of 100 KB and 1200px, an 80 KB photo of 1000x750 is
        // returned unchanged, and no copy is made even with reserveRaw.
        if (source.length() <= config.getMaxSize() && longest <= config.getMaxPixel()) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Takes the largest power-of-two sample that keeps the decoded long side at or above
        // maxPixel. For 4000px and 1200: 4000/2 = 2000 >= 1200 gives sample 2, then 4000/4 = 1000
        // stops the loop, so the image decodes at about 2000px.
        while (longest / (options.inSampleSize * 2) >= config.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The sampled bitmap is then scaled exactly. From 4000x3000 sampled to 2000x1500, scale =
        // 0.6, giving 1200x900.
        if (side > config.getMaxPixel()) {
            float scale = (float) config.getMaxPixel() / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled while it
            // is still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 90, 80, and so on to 10; if even quality 10 exceeds maxSize, those
        // bytes are written anyway.
        while (out.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File target = source;
        if (config.isEnableReserveRaw()) {
            cacheDir.mkdirs();
            // The regex strips the last extension, so IMG_1.png becomes
            // compress_<millis>_IMG_1.jpg.
            target = new File(cacheDir, "compress_" + System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        }
        // Without reserveRaw, the source file is overwritten with JPEG bytes whatever its
        // extension.
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target.getPath();
    }

    /**
     * Read through a stream closed here.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        // A new stream is opened on each call; compress decodes twice, once for bounds and once
        // for pixels, because a consumed stream cannot be read again.
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
