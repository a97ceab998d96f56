/*
 * Draws an endless loading animation of two dots that orbit the view's center, opposite each
 * other, at a distance of initialRadius × multiple. Each onDraw advances the angle by 3 degrees
 * and calls invalidate, so the view keeps redrawing itself. The dot at currentItem swells by rate
 * per frame while the other shrinks back to initialRadius. The growing role passes on once a dot
 * exceeds initialRadius × multiple.
 */
package qx1024.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyLoadingView extends View {

    /**
     * Holds one radius per dot, sized from size in init; calling setSize afterwards does not
     * resize it.
     */
    private float[] radius; //圆半径

    private int[] colors  ={0xFF5DCDD1,0xFF878787}; //颜色

    private float multiple = 2.5f; //运动半径

    private int size = 2;          //点的个数

    private int initialRadius = 10; //初始半径

    private int currentItem = 0;    //当前运动到的点

    private float rate = 0.4f;      //半径 改变步长

    private int x,y;

    Paint paint;

    public MyLoadingView(Context context) {
        super(context);
       init();
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setColor(colors[0]);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);
        radius = new float[size];
        for (int i=0;i<radius.length;i++){
            radius[i] = initialRadius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center is recomputed until both coordinates are nonzero, then kept even if the view
        // resizes.
        if (x==0 || y == 0){
            x = getWidth()/2;
            y = getHeight()/2;
        }
        paint.setColor(colors[0]);
        // With the defaults the dot sits 10 × 2.5 = 25 pixels from the center; at angle 0 it is at
        // (x + 25, y).
        float x_ = (float) (initialRadius * multiple * Math.cos(angle * Math.PI / 180)) + x;
        float y_ = (float) (initialRadius * multiple * Math.sin(angle * Math.PI / 180)) + y;
        canvasDraw(canvas,0,x_,y_);

        paint.setColor(colors[1]);
        x_ = (float) (initialRadius * multiple * Math.cos((angle + 180) * Math.PI / 180)) + x;
        y_ = (float) (initialRadius * multiple * Math.sin((angle + 180) * Math.PI / 180)) + y;
        canvasDraw(canvas,1,x_,y_);
        angle +=3;
        if(angle >360){
            angle = 0;
        }
        invalidate();
    }

    private void canvasDraw(Canvas canvas,int i,float x_,float y_){
        radius[i] = i==currentItem ? radius[i]+rate : radius[i] - rate;

        if (radius[i] <= initialRadius){
            radius[i] = initialRadius;
        }else if(radius[i] > initialRadius * multiple){
            radius[i] = radius[i] - rate;
            currentItem = currentItem<size-1 ? currentItem+1 : 0;
        }
        canvas.drawCircle(x_,y_,radius[i],paint);

    }

    double angle = 0;

    public void setMultiple(float multiple) {
        this.multiple = multiple;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setInitialRadius(int initialRadius) {
        this.initialRadius = initialRadius;
    }
}
