/*
 * Draws a thin, horizontally centred bar that keeps widening from 30% to the full screen width
 * while loading, and grows fainter as it widens. startLoading schedules a Timer whose task
 * advances a counter, recomputes paintPercent and calls postInvalidate; onDraw turns paintPercent
 * into the bar's width and alpha. stopLoading cancels the timer, resets the values and hides the
 * view, and isRunning stops a second start from adding another timer.
 */
package com.qx1024.userofeasyhousing.widget.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoLoadProgressView extends android.view.View {

    private Paint backPaint;
    private int backColor;
    private Paint progressPaint;
    private int progressColor;
    /**
     * screenWidth comes from the display, so the bar is sized against the screen and not the
     * view's own width; defaultMaxHeight is 1 dp in pixels and sets the bar height.
     */
    private int screenWidth, defaultMaxHeight;
    private final int defaultMainHeight = 1;
    private int centerWidth = 120;
    private Context context;
    private int targetAlpha = 100;
    private TimerTask timerTask;
    private Timer timer;
    private boolean isRunning = false;
    private float paintPercent = 0;
    /**
     * Tick counter advanced on the Timer thread; only temp % 70 affects the drawing.
     */
    private int temp;

    public VideoLoadProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttr(context, attrs);
    }

    private void initPaint() {
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        backPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        progressPaint.setStyle(Paint.Style.STROKE);

        screenWidth = DisplayUtil.getWidth(context);
        defaultMaxHeight = DisplayUtil.dip2px(context, defaultMainHeight);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs) {
        initPaint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.video_bot_progress);
        if (typedArray != null) {

            // Index 1 and index 0 of the styleable are read with 0xFFFFFFe0 as the default; if
            // that value comes back, the paints fall back to white and to pp_orange.
            this.backColor = typedArray.getColor(1, 0xFFFFFFe0);
            backPaint.setColor(backColor != 0xFFFFFFe0 ? backColor : 0xFFFFFFFF);

            this.progressColor = typedArray.getColor(0, 0xFFFFFFe0);
            progressPaint.setColor(progressColor != 0xFFFFFFe0 ? progressColor : context.getResources().getColor(R.color.pp_orange));

            Paint paint = new Paint();
            LinearGradient backGradient = new LinearGradient(
                    0, DisplayUtil.dip2px(context, defaultMainHeight),
                    screenWidth, DisplayUtil.dip2px(context, defaultMainHeight),
                    new int[]{backColor, progressColor, backColor},
                    new float[]{0.25f, 0.5f, 0.25f}, Shader.TileMode.CLAMP);
            paint.setShader(backGradient);

            typedArray.recycle();
        }
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        if (!isRunning) {
            paintPercent = 0.3f;
            temp = 0;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        temp += 1;
                        // For example, temp 35 gives 35/70 × 0.7 + 0.3 = 0.65, and temp 70 wraps
                        // back to 0.3, so one sweep takes 70 ticks of 10 ms. postInvalidate is
                        // used because this runs off the UI thread.
                        paintPercent = (float) (temp % 70) / 70 * 0.7f + 0.3f;
                        postInvalidate();
                    } catch (Exception ex) {
                        System.out.println("VideoLoadProgressView ex is " + ex.toString());
                    }
                }
            };
            timer = new Timer();
            // The first tick comes after 400 ms, then one every 10 ms until stopLoading cancels
            // the timer.
            timer.schedule(timerTask, 400, 10);

            isRunning = true;
        }
    }

    /**
     * Makes the bar visible only while a loading run is active; startLoading itself does not
     * change visibility, and stopLoading sets it to GONE.
     */
    public void setVisiable() {
        if (isRunning) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 结束加载
     */
    public void stopLoading() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The values are reset so that the next startLoading begins from the narrowest bar.
        paintPercent = 0.3f;
        temp = 0;
        this.setVisibility(View.GONE);
        isRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is centred on half the screen width; for example, a width of 1080 at
        // paintPercent 0.5 spans 270 to 810, from 0 down to defaultMaxHeight.
        canvas.drawRect(screenWidth / 2 - ((screenWidth / 2) * paintPercent), 0, screenWidth / 2 + ((screenWidth / 2) * paintPercent), defaultMaxHeight, progressPaint);
        // Alpha falls as the bar widens: paintPercent 0.3 gives 1 − 0.475 = 0.525, and 1.0 gives
        // 0.
        setAlpha((1 - (0.75f * paintPercent + 0.25f)));
    }
}
