package com.qx1024.userofeasyhousing.widget.starbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

/**
 * A row of stars for a rating: grey stars, filled orange up to the mark. A touch or a drag sets
 * the mark (whole stars after setIntegerMark(true)), and every new mark, set by touch or by
 * setStarMark, goes to the OnStarChangeListener. Attributes: starCount, starSize, starSpace.
 */
public class StarBar extends View {
    private int starCount;
    private int starSize;
    private int starSpace;
    private float starMark = 0;
    private boolean integerMark = false;
    private OnStarChangeListener onStarChangeListener;
    private Paint fillPaint;
    private Paint emptyPaint;
    private Path starPath = new Path();

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        starCount = typedArray.getInteger(R.styleable.StarBar_starCount, 5);
        starSize = typedArray.getDimensionPixelSize(R.styleable.StarBar_starSize, DisplayUtil.dip2px(context, 20));
        starSpace = typedArray.getDimensionPixelSize(R.styleable.StarBar_starSpace, DisplayUtil.dip2px(context, 6));
        typedArray.recycle();
        fillPaint = newPaint(ContextCompat.getColor(context, R.color.easy_orange));
        emptyPaint = newPaint(ContextCompat.getColor(context, R.color.base_tegray));
        initStarPath();
    }

    private Paint newPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    /**
     * A five-pointed star in a starSize square: its points every 72 degrees on the outer circle,
     * the inner corners on a circle of 0.4 of that radius.
     */
    private void initStarPath() {
        float r = starSize / 2f;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = (i % 2 == 0) ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * Keeps the mark within 0 to starCount; whole-star mode rounds it up (a touched star counts),
     * otherwise it keeps one decimal.
     */
    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(starCount, mark));
        starMark = integerMark ? (float) Math.ceil(mark) : Math.round(mark * 10) / 10f;
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
        invalidate();
    }

    public float getMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = starCount * starSize + Math.max(0, starCount - 1) * starSpace + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpace);
            canvas.save();
            canvas.translate(left, getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            // The part of this star the mark covers: 1 for a whole star, a fraction for the last.
            float part = Math.max(0, Math.min(1, starMark - i));
            if (part > 0) {
                canvas.clipRect(0, 0, starSize * part, starSize);
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                int index = (int) (x / (starSize + starSpace));
                float within = (x - index * (starSize + starSpace)) / starSize;
                setStarMark(index + Math.max(0, Math.min(1, within)));
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
