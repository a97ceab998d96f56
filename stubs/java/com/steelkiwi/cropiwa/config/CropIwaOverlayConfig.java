// Stand-in for CropIwa (com.steelkiwi.cropiwa): how the crop area is drawn and whether it can be resized.
package com.steelkiwi.cropiwa.config;

import android.graphics.Color;

import com.steelkiwi.cropiwa.shape.CropIwaRectShape;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

/**
 * The crop area's border colour, shape, grid and whether its corners can be dragged. apply() tells
 * the listeners, which include the view.
 */
public class CropIwaOverlayConfig extends CropIwaConfig {

    private int borderColor = Color.WHITE;
    private boolean dynamicCrop = true;
    private boolean shouldDrawGrid = true;
    private CropIwaShape cropShape;

    public CropIwaOverlayConfig() {
        cropShape = new CropIwaRectShape(this);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public CropIwaOverlayConfig setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public CropIwaShape getCropShape() {
        return cropShape;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape cropShape) {
        this.cropShape = cropShape;
        return this;
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        this.dynamicCrop = dynamicCrop;
        return this;
    }

    public boolean shouldDrawGrid() {
        return shouldDrawGrid;
    }

    public CropIwaOverlayConfig setShouldDrawGrid(boolean shouldDrawGrid) {
        this.shouldDrawGrid = shouldDrawGrid;
        return this;
    }
}
