// Stand-in for CropIwa (com.steelkiwi.cropiwa): a rectangular crop area.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaRectShape extends CropIwaShape {

    public CropIwaRectShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    public void addOutline(Path path, RectF rect) {
        path.addRect(rect, Path.Direction.CW);
    }

    @Override
    public Bitmap applyMask(Bitmap cropped) {
        return cropped;
    }
}
