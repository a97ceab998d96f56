/*
 * Shows a camera frame as an image and marks four corner points on it with small yellow squares.
 * Callers pass either a ResultOverviewBean or its raw fields. The NV21 bytes are compressed to
 * JPEG, decoded to a bitmap and shown. Then the previous markers are removed and four new ones are
 * added. The dots list keeps the current markers between calls so the next call can remove them.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.zxing.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScanResultOverView extends RelativeLayout{
    private ImageView scan_result;
    private Context mContext;

    private List<View> dots = new ArrayList<View>();

    public ScanResultOverView(Context context) {
        this(context, null);
    }

    public ScanResultOverView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        // attachToRoot is true, so the inflated layout joins this view and scan_result can be
        // found through this.findViewById.
        LayoutInflater.from(context).inflate(R.layout.scan_result_over_view, this, true);
        scan_result = (ImageView) this.findViewById(R.id.scan_result);
        this.mContext = context;
    }

    public void showResult(ResultOverviewBean ov) {
        showResult(ov.getData(), ov.getWidth(), ov.getHeight(), ov.getLeft(), ov.getTop(), ov.getRight(), ov.getBot());
    }

    public void showResult(byte[] data, int width, int height, int left, int top, int right, int bot) {
        // Sizes the image view to exactly width x height pixels, the frame's own size; the cast
        // assumes its params are RelativeLayout params.
        RelativeLayout.LayoutParams imgpa = (LayoutParams) scan_result.getLayoutParams();
        imgpa.width = width;
        imgpa.height = height;
        scan_result.setLayoutParams(imgpa);
        try {
            // The frame is read as width x height NV21, so data needs at least width*height*3/2
            // bytes; a failure here is only printed.
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height,
                    null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses the whole frame at quality 100, the highest JPEG quality, since YuvImage
            // offers JPEG output rather than a bitmap.
            image.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
            byte[] rawImage = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
            if (bitmap != null) {
                scan_result.setImageBitmap(bitmap);
            } else {
                // decodeByteArray returned null, so the previously shown image stays.
                System.out.println("ScanResultOverView bitmap is null length is " + data.length);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // Runs even when decoding failed; clearing first stops markers piling up across calls.
        clearDots();
        addDots(left, top, right, bot);
    }

    private void clearDots(){
        for(int i = 0 ; i < dots.size(); i++){
            if(dots.get(i).getParent() != null){
                removeView(dots.get(i));
            }
        }
        dots.clear();
    }

    /**
     * Each marker is a 50x50 square whose top-left corner, not centre, sits on the point:
     * left=100, top=200 covers x 100-150, y 200-250.
     */
    private void addDots(int left, int top, int right, int bot){
        View dot = new View(mContext);
        addView(dot,new LayoutParams(50,50));
        dot.setX(left);
        dot.setY(top);
        dot.setBackgroundColor(Color.YELLOW);
        View dot2 = new View(mContext);
        addView(dot2,new LayoutParams(50,50));
        dot2.setX(right);
        dot2.setY(top);
        dot2.setBackgroundColor(Color.YELLOW);
        View dot3 = new View(mContext);
        addView(dot3,new LayoutParams(50,50));
        dot3.setX(left);
        dot3.setY(bot);
        dot3.setBackgroundColor(Color.YELLOW);
        View dot4 = new View(mContext);
        addView(dot4,new LayoutParams(50,50));
        dot4.setX(right);
        dot4.setY(bot);
        dot4.setBackgroundColor(Color.YELLOW);
        dots.add(dot);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l;
    }


}
