package org.devio.takephoto.media;

/**
 * 媒体文件夹: id is the media store's bucket id (-1 stands for all media), the cover is the media
 * with id resId and type type (0 video, 1 photo), thumbnailUrl its file.
 */
public class MediaDir {
    public int id;
    public String dirName;
    public int fileCount;
    public String thumbnailUrl;
    public int type;
    public int resId;
}
