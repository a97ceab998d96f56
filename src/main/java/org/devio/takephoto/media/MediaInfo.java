/*
 * Describes one media item as public fields that the gallery adapter and chooser read directly.
 * The isSelect flag is the only field that those clicks change.
 */
package org.devio.takephoto.media;

import android.text.TextUtils;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    // fields involving UI
    public boolean isSelect;  //是否选中了

    public int type;
    public long addTime;
    public int id;
    public String title;
    public int duration;
    public String filePath;
    public String mimeType;
    public String thumbnailPath;

    /**
     * Returns this so calls can be chained.
     */
    public MediaInfo setSelect(boolean select) {
        isSelect = select;
        return this;
    }

    /**
     * Two items are equal when their file paths match, both null included, or otherwise when their
     * ids match; different paths with id 7 on both still count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaInfo) {
            MediaInfo info = (MediaInfo) obj;
            if (TextUtils.equals(info.filePath, filePath)) {
                return true;
            }
            return id == info.id;
        }
        return false;
    }
}
