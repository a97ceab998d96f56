// Stand-in for the Bugly crash and upgrade service (com.tencent.bugly): the download of a newer version's package.
package com.tencent.bugly.beta.download;

import java.io.File;

public class DownloadTask {

    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int DELETED = 4;
    public static final int FAILED = 5;

    private final String downloadUrl;
    private final File saveFile;
    private volatile int status = INIT;
    private volatile long savedLength;
    private volatile long totalLength;

    public DownloadTask(String downloadUrl, File saveFile) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public int getStatus() {
        return status;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /** Set by the download as it goes. */
    public void update(int status, long savedLength, long totalLength) {
        this.status = status;
        this.savedLength = savedLength;
        this.totalLength = totalLength;
    }
}
