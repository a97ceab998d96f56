package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * 一张选中或拍下的图片: the file it came from and the compressed copy handed to the caller.
 */
public class TImage implements Serializable {
    private String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * Without compression this is the original path, so it is set for every image handed on.
     */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
