package org.devio.takephoto.model;

import java.util.ArrayList;

/**
 * 拍照或选图的结果: the images in the order they were picked.
 */
public class TResult {
    private ArrayList<TImage> images;

    public static TResult of(ArrayList<TImage> images) {
        TResult result = new TResult();
        result.images = images;
        return result;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /**
     * The first image, or null when there is none (a failed request).
     */
    public TImage getImage() {
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
