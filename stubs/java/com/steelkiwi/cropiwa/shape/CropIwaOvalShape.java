// Stand-in for CropIwa (com.steelkiwi.cropiwa): an oval crop area.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaOvalShape extends CropIwaShape {

    public CropIwaOvalShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    public void addOutline(Path path, RectF rect) {
        path.addOval(rect, Path.Direction.CW);
    }
}
