/*
 * Makes downscaled bitmaps from media store ids on one background thread and delivers them on the
 * main thread. generateThumbnail first checks a cache keyed by the media actually drawn. On a miss
 * it queues load, which looks up the file path by id and decodes a video frame or a subsampled
 * photo. The result is cached and passed to the listener with the asker's key. After
 * cancelAllTask, the instance ignores every further request.
 */
package org.devio.takephoto.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缩略图: made off the main thread from the media store's file of a photo or video, kept in a small
 * cache, and handed over on the main thread with the key of the item that asked.
 */
public class ThumbnailGenerator {
    /**
     * Lower bound, in px, that the photo's shorter side is kept at or above while subsampling.
     */
    private static final int THUMBNAIL_SIZE = 256;

    public interface OnThumbnailGenerateListener {
        void onThumbnailGenerate(int key, Bitmap thumbnail);
    }

    private final Context context;
    /**
     * One thread, so loads run one at a time in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * With default sizing, LruCache counts entries, so it holds at most 100 bitmaps.
     */
    private final LruCache<Integer, Bitmap> cache = new LruCache<>(100);
    private volatile boolean cancelled;

    public ThumbnailGenerator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * type 0 video, 1 photo; id names the asker (a media or a folder), so it forms the key; the
     * thumbnail is of media resId, or of media id when resId is 0.
     */
    public static int generateKey(int type, int id) {
        // The low bit holds the type and the rest holds the id: type 1 with id 5 gives 11, and
        // type 0 with id 5 gives 10.
        return (id << 1) | (type == 0 ? 0 : 1);
    }

    public void generateThumbnail(final int type, int id, int resId, final OnThumbnailGenerateListener listener) {
        if (cancelled) {
            return;
        }
        final int key = generateKey(type, id);
        // A folder asking with its own id and resId 42 gets media 42 decoded, but under its own
        // key; two folders with the same cover share one cache entry.
        final int mediaId = resId != 0 ? resId : id;
        final int cacheKey = generateKey(type, mediaId);
        Bitmap cached = cache.get(cacheKey);
        if (cached != null) {
            // A cache hit calls the listener right away, on the caller's thread, before returning.
            listener.onThumbnailGenerate(key, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumbnail = load(type, mediaId);
                // On failure or cancel, nothing is posted and the listener is never called.
                if (thumbnail == null || cancelled) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(cacheKey, thumbnail);
                        listener.onThumbnailGenerate(key, thumbnail);
                    }
                });
            }
        });
    }

    private Bitmap load(int type, int mediaId) {
        Uri uri = type == 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(mediaId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DATA, the only column asked for.
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null) {
            return null;
        }
        if (type == 0) {
            // Videos take a MINI_KIND frame from ThumbnailUtils, with no subsampling here.
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 4000x3000 photo, 3000/2, 3000/4 and 3000/8 are all at least 256, but 3000/16 is
        // 187, so inSampleSize stops at 8 and gives 500x375.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public void cancelAllTask() {
        cancelled = true;
        // shutdownNow interrupts the running load and discards queued ones.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
    }
}
