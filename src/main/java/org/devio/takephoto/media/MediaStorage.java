/*
 * Reads photo and video rows from the media store on a worker thread, sorts them newest first, and
 * posts them in chunks to the main thread. There, deliver appends each chunk to the shared medias
 * list, files it into a per-folder map and a folder list, and calls the listeners. The caller sets
 * the sort mode and duration range, registers listeners, then calls startFetchmedias. medias, dirs
 * and dirMedias are changed only inside deliver, on the main thread. cancelTask makes the worker
 * stop at its next check and drops every post not yet run.
 */
package org.devio.takephoto.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.devio.takephoto.jasonparse.JSONSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 媒体库: reads the device's photos and/or videos from the media store off the main thread, newest
 * first, and hands them to the main thread in chunks of 8, grouped into folders. The lists it gives
 * out are live: they exist (empty) before the fetch and grow with each chunk. The folder "all
 * media" (id -1) is always the first folder.
 */
public class MediaStorage {
    public static final int SORT_MODE_VIDEO = 0;
    public static final int SORT_MODE_PHOTO = 1;
    public static final int SORT_MODE_MERGE = 2;
    /**
     * With 20 media found, the worker posts chunks of 8, 8 and 4, then the finishing post.
     */
    private static final int CHUNK_SIZE = 8;
    /**
     * File under the app's cache dir that saveCurrentDirToCache overwrites on each call.
     */
    private static final String CACHE_FILE = "gallery_current_dir.json";

    public interface OnMediaDirChange {
        void onMediaDirChanged();
    }

    public interface OnMediaDataUpdate {
        void onDataUpdate(List<MediaInfo> data);
    }

    public interface OnMediaDirUpdate {
        void onDirUpdate(MediaDir dir);
    }

    public interface OnCurrentMediaInfoChange {
        void onCurrentMediaInfoChanged(MediaInfo info);
    }

    private final Context context;
    private final JSONSupport jsonSupport;
    /**
     * Posts to the main looper run in the order they were made, so chunks arrive in sorted order
     * and the finishing post runs after all of them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaInfo> medias = new ArrayList<>();
    private final List<MediaDir> dirs = new ArrayList<>();
    /**
     * Keyed by the folder id computed in deliver; each list holds that folder's media, newest
     * first.
     */
    private final Map<Integer, List<MediaInfo>> dirMedias = new HashMap<>();
    private final MediaDir allDir = new MediaDir();
    private MediaDir currentDir;
    private int sortMode = SORT_MODE_PHOTO;
    private int minDuration;
    private int maxDuration = Integer.MAX_VALUE;
    /**
     * Set only by the finishing post of a fetch that was not cancelled.
     */
    private boolean active;
    /**
     * Volatile because the worker thread reads it while cancelTask writes it on another thread.
     */
    private volatile boolean cancelled;

    private OnMediaDirChange onMediaDirChange;
    private OnMediaDataUpdate onMediaDataUpdate;
    private OnMediaDirUpdate onMediaDirUpdate;
    private OnCurrentMediaInfoChange onCurrentMediaInfoChange;

    public MediaStorage(Context context, JSONSupport jsonSupport) {
        // Only the application context is kept, so a running fetch does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.jsonSupport = jsonSupport;
        allDir.id = -1;
        allDir.type = 1;
        // allDir goes in before any folder, so it stays at index 0 of dirs.
        dirs.add(allDir);
        currentDir = allDir;
    }

    public MediaDir getCurrentDir() {
        return currentDir;
    }

    public void setCurrentDir(MediaDir dir) {
        currentDir = dir;
        if (onMediaDirChange != null) {
            onMediaDirChange.onMediaDirChanged();
        }
    }

    public List<MediaInfo> getMedias() {
        return medias;
    }

    public List<MediaDir> getDirs() {
        return dirs;
    }

    public List<MediaInfo> findMediaByDir(MediaDir dir) {
        if (dir.id == -1) {
            // For all media, the caller gets the live list itself, which keeps growing with later
            // chunks.
            return medias;
        }
        List<MediaInfo> list = dirMedias.get(dir.id);
        // An unknown id gets a new empty list that is not stored, so adding to it changes nothing
        // here.
        return list != null ? list : new ArrayList<MediaInfo>();
    }

    /**
     * 0 videos, 1 photos, 2 both.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Videos shorter than min or longer than max (ms) are left out.
     */
    public void setVideoDurationRange(int min, int max) {
        this.minDuration = min;
        this.maxDuration = max;
    }

    /**
     * True once every chunk has been handed over.
     */
    public boolean isActive() {
        return active;
    }

    public void startFetchmedias() {
        // Reset so that a storage cancelled earlier can fetch again.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaInfo> found = new ArrayList<>();
                // SORT_MODE_MERGE passes both tests and queries images and videos; SORT_MODE_PHOTO
                // queries images only.
                if (sortMode != SORT_MODE_VIDEO) {
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, found);
                }
                if (sortMode != SORT_MODE_PHOTO) {
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 0, found);
                }
                Collections.sort(found, new Comparator<MediaInfo>() {
                    @Override
                    public int compare(MediaInfo a, MediaInfo b) {
                        // Orders by addTime, newest first. Collections.sort is stable, so ties
                        // keep query order, and in merge mode photos come before videos.
                        return a.addTime == b.addTime ? 0 : (a.addTime > b.addTime ? -1 : 1);
                    }
                });
                for (int start = 0; start < found.size() && !cancelled; start += CHUNK_SIZE) {
                    // The sub-range is copied, so the posted chunk does not depend on the worker's
                    // list.
                    final List<MediaInfo> chunk = new ArrayList<>(found.subList(start, Math.min(found.size(), start + CHUNK_SIZE)));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(chunk);
                        }
                    });
                }
                // Runs after every chunk: it marks the fetch done and, through setCurrentDir,
                // fires onMediaDirChanged for the current folder.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        active = true;
                        setCurrentDir(currentDir);
                    }
                });
            }
        }, "gallery-fetch").start();
    }

    private void query(Uri uri, int type, List<MediaInfo> found) {
        Cursor cursor = null;
        try {
            // A null projection reads every column. The DESC order is redone anyway by the sort
            // after both queries.
            cursor = context.getContentResolver().query(uri, null, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // When cancelled, the loop stops mid-cursor; rows read so far stay in found.
            while (cursor != null && cursor.moveToNext() && !cancelled) {
                MediaInfo info = new MediaInfo();
                info.type = type;
                info.id = (int) getLong(cursor, MediaStore.MediaColumns._ID);
                info.filePath = getString(cursor, MediaStore.MediaColumns.DATA);
                // Rows without a file path are skipped, because deliver derives the folder from
                // that path.
                if (TextUtils.isEmpty(info.filePath)) {
                    continue;
                }
                info.title = getString(cursor, MediaStore.MediaColumns.TITLE);
                info.mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                info.addTime = getLong(cursor, MediaStore.MediaColumns.DATE_ADDED);
                if (type == 0) {
                    info.duration = (int) getLong(cursor, MediaStore.Video.VideoColumns.DURATION);
                    // The range is inclusive: with 3000 to 60000 ms, a 2500 ms video is dropped
                    // and a 3000 ms one is kept. A missing duration reads as 0.
                    if (info.duration < minDuration || info.duration > maxDuration) {
                        continue;
                    }
                } else {
                    // Photos are their own thumbnail source; videos leave thumbnailPath null.
                    info.thumbnailPath = info.filePath;
                }
                found.add(info);
            }
        } catch (Exception e) {
            // A failing query keeps the rows it had already added.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column (index -1) or a NULL value gives null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column or a NULL value gives 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /**
     * On the main thread: the chunk joins the live lists and its folders (the media store's bucket,
     * i.e. the file's folder; its newest media is the cover), then the listeners are told.
     */
    private void deliver(List<MediaInfo> chunk) {
        // Drops a chunk posted after cancelTask had already cleared the queue.
        if (cancelled) {
            return;
        }
        // Insertion-ordered set: each folder is reported once per chunk, in first-touched order,
        // and allDir last.
        Set<MediaDir> touched = new LinkedHashSet<>();
        for (MediaInfo info : chunk) {
            // Only true for the first media of the fetch, which is the newest because found is
            // sorted, so allDir shows the newest media.
            if (medias.isEmpty()) {
                setCover(allDir, info);
            }
            medias.add(info);
            File parent = new File(info.filePath).getParentFile();
            String parentPath = parent != null ? parent.getPath() : "";
            // The folder id is the hash of the lower-cased parent path, so paths that differ only
            // in case share a folder; a file with no parent gets the hash of "", which is 0.
            int bucketId = parentPath.toLowerCase().hashCode();
            List<MediaInfo> list = dirMedias.get(bucketId);
            MediaDir dir = null;
            // A folder's first media creates it and becomes its cover, which is its newest media.
            // New folders are appended to dirs in the order they are met.
            if (list == null) {
                list = new ArrayList<>();
                dirMedias.put(bucketId, list);
                dir = new MediaDir();
                dir.id = bucketId;
                dir.dirName = parent != null ? parent.getName() : "";
                setCover(dir, info);
                dirs.add(dir);
            } else {
                // Finds the existing MediaDir with that id.
                for (MediaDir d : dirs) {
                    if (d.id == bucketId) {
                        dir = d;
                    }
                }
            }
            list.add(info);
            dir.fileCount = list.size();
            touched.add(dir);
        }
        allDir.fileCount = medias.size();
        touched.add(allDir);
        if (onMediaDataUpdate != null) {
            // The listener gets only this chunk; the full list is getMedias().
            onMediaDataUpdate.onDataUpdate(chunk);
        }
        if (onMediaDirUpdate != null) {
            for (MediaDir dir : touched) {
                onMediaDirUpdate.onDirUpdate(dir);
            }
        }
    }

    /**
     * For a video, thumbnailUrl stays null, so its picture has to be made from resId.
     */
    private static void setCover(MediaDir dir, MediaInfo info) {
        dir.type = info.type;
        dir.resId = info.id;
        dir.thumbnailUrl = info.thumbnailPath;
    }

    /**
     * Writes the folder last shown to the cache folder (JSON), as a record of the user's last choice.
     */
    public void saveCurrentDirToCache() {
        // Nothing is written while no folder is set.
        if (currentDir == null) {
            return;
        }
        try {
            // jsonSupport serializes the folder over the previous file; failures are only printed.
            jsonSupport.writeValue(new File(context.getCacheDir(), CACHE_FILE), currentDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelTask() {
        cancelled = true;
        // Also drops the finishing post, so active stays false after a cancel.
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnMediaDirChangeListener(OnMediaDirChange listener) {
        this.onMediaDirChange = listener;
    }

    public void setOnMediaDataUpdateListener(OnMediaDataUpdate listener) {
        this.onMediaDataUpdate = listener;
    }

    public void setOnMediaDirUpdateListener(OnMediaDirUpdate listener) {
        this.onMediaDirUpdate = listener;
    }

    public void setOnCurrentMediaInfoChangeListener(OnCurrentMediaInfoChange listener) {
        this.onCurrentMediaInfoChange = listener;
    }
}
