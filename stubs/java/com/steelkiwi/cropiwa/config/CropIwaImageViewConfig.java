// Stand-in for CropIwa (com.steelkiwi.cropiwa): how the image under the crop area starts out.
package com.steelkiwi.cropiwa.config;

/**
 * The starting zoom of the image: 0 is the smallest image that still fills the crop area, 1 the
 * largest (three times that). apply() tells the listeners, which include the view.
 */
public class CropIwaImageViewConfig extends CropIwaConfig {

    private float scale;

    public float getScale() {
        return scale;
    }

    public CropIwaImageViewConfig setScale(float scale) {
        this.scale = Math.max(0f, Math.min(1f, scale));
        return this;
    }
}
