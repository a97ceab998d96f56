package org.devio.takephoto.media;

import java.util.List;

/**
 * Pairs a MediaDir with a list of MediaInfo items; it has no behavior.
 */
public class MediaCache {
    public MediaDir dir;
    public List<MediaInfo> list;
}
