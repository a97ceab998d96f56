/*
 * Event object, Serializable, carrying a MediaInfo and a flag that is true when it was selected
 * and false when deselected.
 */
package org.devio.takephoto.event;

import java.io.Serializable;

import org.devio.takephoto.media.MediaInfo;

public class PhotoSelectUpdateEvent implements Serializable {

    private boolean  grow;    //增长
    private MediaInfo info;

    /**
     * The select argument is stored as grow.
     */
    public PhotoSelectUpdateEvent(boolean select, MediaInfo info) {
        this.grow = select;
        this.info = info;
    }

    public boolean isGrow() {
        return grow;
    }

    public MediaInfo getInfo() {
        return info;
    }

}
