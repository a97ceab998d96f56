// Stand-in for the Bugly crash and upgrade service (com.tencent.bugly): upgrade checks, answered by the app's own backend, and the upgrade download.
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * An upgrade check asks the app's backend for its versions (the app's Urls.getBaseUrl() +
 * apps/cs@a/android/versions, the host the app itself uses) and compares the "recommended" version
 * with the app's versionName; a newer one becomes the UpgradeInfo, handed to upgradeListener on the
 * main thread (null when there is none). init checks once, 3 s after it. startDownload fetches the
 * newer version's package into the cache and reports to the download listener on the main thread.
 */
public class Beta {

    private static final String VERSIONS_PATH = "apps/cs@a/android/versions";

    public static UpgradeListener upgradeListener;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context context;
    private static volatile UpgradeInfo upgradeInfo;
    private static volatile DownloadListener downloadListener;
    private static DownloadTask downloadTask;

    public static void init(Context appContext, boolean isDebug) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpgrade(false, false);
            }
        }, 3000);
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void checkUpgrade(final boolean isManual, final boolean isSilence) {
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                UpgradeInfo found = null;
                try {
                    // Bugly gets its upgrade strategies from its own service. This stub instead
                    // finds the app's constant.Urls class by reflection and calls its static
                    // getBaseUrl(). A missing class, a non-2xx reply or unparsable JSON makes ret
                    // -1, and then the listener gets -1 with null info while the stored upgrade
                    // info stays as it was.
                    Class<?> urls = Class.forName(ctx.getPackageName() + ".constant.Urls");
                    String body = new String(read(new URL(urls.getMethod("getBaseUrl").invoke(null) + VERSIONS_PATH)), "UTF-8");
                    Object json = new JSONTokener(body).nextValue();
                    String latest = find(json, "recommended");
                    String current = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                    // Only a strictly newer recommended version counts. With 1.9.2 installed and
                    // 1.10.0 recommended, the parts compare 1 = 1, then 10 > 9, giving 1. An equal
                    // or older version leaves found null, and a successful check with null clears
                    // any earlier upgrade info.
                    if (latest != null && compareVersions(latest, current) > 0) {
                        // The package address is the first of apkUrl, downloadUrl or url found
                        // anywhere in the reply, else the app's static Urls.BASE_URL_APK field.
                        String apkUrl = first(find(json, "apkUrl"), find(json, "downloadUrl"), find(json, "url"),
                                (String) urls.getField("BASE_URL_APK").get(null));
                        found = new UpgradeInfo(latest, apkUrl, first(find(json, "newFeature"), find(json, "description"), ""));
                    }
                } catch (Exception e) {
                    ret = -1;
                }
                final int result = ret;
                final UpgradeInfo info = found;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            upgradeInfo = info;
                        }
                        if (upgradeListener != null) {
                            upgradeListener.onUpgrade(result, info, isManual, isSilence);
                        }
                    }
                });
            }
        }, "Beta-check").start();
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }

    /**
     * Starts (or returns the running) download of the newer version; with none known the task fails.
     */
    public static synchronized DownloadTask startDownload() {
        final UpgradeInfo info = upgradeInfo;
        // A call while a download is running returns that same task instead of starting a second
        // one.
        if (downloadTask != null && downloadTask.getStatus() == DownloadTask.DOWNLOADING) {
            return downloadTask;
        }
        if (info == null || context == null) {
            DownloadTask failed = new DownloadTask(null, null);
            failed.update(DownloadTask.FAILED, 0, 0);
            report(failed, -1, "no upgrade to download");
            return failed;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final DownloadTask task = new DownloadTask(info.apkUrl, new File(dir, "upgrade-" + info.versionName + ".apk"));
        downloadTask = task;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long saved = 0;
                long total = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(task.getDownloadUrl()).openConnection();
                    try {
                        if (connection.getResponseCode() / 100 != 2) {
                            throw new Exception("HTTP " + connection.getResponseCode());
                        }
                        total = Math.max(0, connection.getContentLength());
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(task.getSaveFile());
                        try {
                            byte[] buffer = new byte[64 * 1024];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                                saved += n;
                                task.update(DownloadTask.DOWNLOADING, saved, Math.max(total, saved));
                                report(task, 0, null);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    task.update(DownloadTask.COMPLETE, saved, saved);
                    report(task, 0, null);
                } catch (Exception e) {
                    task.update(DownloadTask.FAILED, saved, total);
                    report(task, -1, String.valueOf(e.getMessage()));
                }
            }
        }, "Beta-download").start();
        return task;
    }

    /** The task's state as a callback of the download listener, on the main thread. */
    private static void report(final DownloadTask task, final int code, final String message) {
        final int status = task.getStatus();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = downloadListener;
                if (listener == null) {
                    return;
                }
                if (status == DownloadTask.COMPLETE) {
                    listener.onCompleted(task);
                } else if (status == DownloadTask.FAILED) {
                    listener.onFailed(task, code, message);
                } else {
                    listener.onReceive(task);
                }
            }
        });
    }

    private static byte[] read(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = connection.getResponseCode() / 100 == 2 ? connection.getInputStream() : null;
            if (in == null) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** The first non-empty string value of the key anywhere in the JSON, or null. */
    private static String find(Object json, String key) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Object value = object.opt(key);
            if (value instanceof String && !((String) value).isEmpty()) {
                return (String) value;
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String found = find(object.opt(keys.next()), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                String found = find(array.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String first(String... values) {
        for (String value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** Compares dotted versions part by part as numbers, e.g. 1.10.0 > 1.9.2. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\D+");
        String[] pb = b == null ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long vb = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }
}
