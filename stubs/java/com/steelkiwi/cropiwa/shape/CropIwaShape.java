// Stand-in for CropIwa (com.steelkiwi.cropiwa): the outline of a crop area, its border, grid and mask.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public abstract class CropIwaShape {

    private final CropIwaOverlayConfig config;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropIwaShape(CropIwaOverlayConfig config) {
        this.config = config;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2f);
        gridPaint.setColor(0x99FFFFFF);
    }

    public Paint getGridPaint() {
        return gridPaint;
    }

    /** The outline of the shape inside the crop rectangle. */
    public abstract void addOutline(Path path, RectF rect);

    public Path getOutline(RectF rect) {
        Path path = new Path();
        addOutline(path, rect);
        return path;
    }

    /** Draws the border in the configured colour and, when configured, the lines of thirds. */
    public void draw(Canvas canvas, RectF rect) {
        Path outline = getOutline(rect);
        if (config.shouldDrawGrid()) {
            canvas.save();
            canvas.clipPath(outline);
            for (int i = 1; i < 3; i++) {
                float x = rect.left + rect.width() * i / 3f;
                float y = rect.top + rect.height() * i / 3f;
                canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint);
                canvas.drawLine(rect.left, y, rect.right, y, gridPaint);
            }
            canvas.restore();
        }
        borderPaint.setColor(config.getBorderColor());
        canvas.drawPath(outline, borderPaint);
    }

    /** The cropped rectangle with everything outside the shape made transparent. */
    public Bitmap applyMask(Bitmap cropped) {
        Bitmap result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawPath(getOutline(new RectF(0, 0, cropped.getWidth(), cropped.getHeight())), paint);
        return result;
    }
}
