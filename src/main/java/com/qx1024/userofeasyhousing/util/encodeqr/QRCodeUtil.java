package com.qx1024.userofeasyhousing.util.encodeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a square QR code bitmap with ZXing.
 */
public class QRCodeUtil {

    /**
     * @param content         the text to encode; empty gives null
     * @param size            width and height in pixels; 0 or less gives null
     * @param characterSet    e.g. "UTF-8"; empty keeps ZXing's default
     * @param errorCorrection "L", "M", "Q" or "H"; empty keeps ZXing's default
     * @param margin          quiet zone in modules, e.g. "0"; empty keeps ZXing's default
     * @param colorBlack      colour of the dark modules
     * @param colorWhite      colour of the light modules
     * @param logoBitmap      drawn in the middle when set
     * @param blackBitmap     when set, the dark modules take their colours from this picture
     * @param logoPercent     the logo's width as a share of the code's width, in (0, 1)
     * @return the code, or null when it can't be made
     */
    public static Bitmap createQRCodeBitmap(String content, int size, String characterSet, String errorCorrection,
                                            String margin, int colorBlack, int colorWhite, Bitmap logoBitmap,
                                            Bitmap blackBitmap, float logoPercent) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, Integer.valueOf(margin));
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);

            Bitmap fill = blackBitmap == null ? null : Bitmap.createScaledBitmap(blackBitmap, size, size, false);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = fill == null ? colorBlack : fill.getPixel(x, y);
                    } else {
                        pixels[y * size + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logoBitmap != null && logoPercent > 0 && logoPercent < 1) {
                addLogo(bitmap, logoBitmap, logoPercent);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Draws the logo scaled to logoPercent of the code's width, keeping its proportions, centred.
     */
    private static void addLogo(Bitmap code, Bitmap logo, float logoPercent) {
        int width = code.getWidth();
        int logoWidth = (int) (width * logoPercent);
        int logoHeight = logo.getWidth() == 0 ? 0 : logoWidth * logo.getHeight() / logo.getWidth();
        int left = (width - logoWidth) / 2;
        int top = (code.getHeight() - logoHeight) / 2;
        new Canvas(code).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
    }
}
