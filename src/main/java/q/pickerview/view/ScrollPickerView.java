/*
 * Keeps a selected index and a sub-item offset, moveLength; moveBy turns each whole item's worth
 * of offset into a step of the selection and never loops. Motion comes from touch, or from a
 * Scroller read in computeScroll in two states: a fling, which hands over to settle when it ends
 * or reaches an end, and a settle, which lands on a whole item and reports it. Item size comes
 * from the view height in onSizeChanged, so drawing and touch do nothing before the first layout.
 */
package q.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import q.pickerview.model.IPickerViewData;

/**
 * 滚轴选择器: 5 items shown one above the other, the middle one selected. It is dragged or flung and
 * always settles on a whole item, then tells OnSelectedListener. drawItem draws one item (its text
 * here; subclasses draw their own); moveLength is how far the items are dragged from rest, in px.
 */
public class ScrollPickerView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int STATE_IDLE = 0;
    private static final int STATE_FLING = 1;
    private static final int STATE_SETTLE = 2;

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    private List<T> data = new ArrayList<>();
    private int selected;
    private int itemWidth;
    private int itemHeight;
    private int itemSize;
    /**
     * Positive when the items are moved down, towards earlier ones; moveBy keeps it under one item
     * in size.
     */
    private float moveLength;
    private float lastY;
    /**
     * The Scroller's last Y, turning its absolute position into deltas; zeroed with each new
     * scroll because both kinds start at 0.
     */
    private int lastScrollY;
    private int state = STATE_IDLE;
    private OnSelectedListener onSelectedListener;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                state = STATE_FLING;
                lastScrollY = 0;
                // The ±100000 px bounds barely limit the fling; moveBy stops it at the first or
                // last item.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100000, 100000);
                invalidate();
                return true;
            }
        });
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        scroller.forceFinished(true);
        state = STATE_IDLE;
        moveLength = 0;
        // Keeps the selection on the new list; an empty list gives max(0, -1) = 0.
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public T getSelectedItem() {
        return data.isEmpty() ? null : data.get(selected);
    }

    public int getSelectedPosition() {
        return selected;
    }

    /**
     * A position outside the items is ignored.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        scroller.forceFinished(true);
        state = STATE_IDLE;
        selected = position;
        moveLength = 0;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    /**
     * 这个滚轴只竖排 (items one above the other).
     */
    public boolean isHorizontal() {
        return false;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * One item's extent along the scroll, in px (0 before the first layout).
     */
    public int getItemSize() {
        return itemSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidth = w;
        // Integer division: a 503 px view gives 100 px items, and onDraw centers the 3 px left
        // over.
        itemHeight = h / VISIBLE_ITEMS;
        itemSize = itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemSize == 0 || data.isEmpty()) {
            return;
        }
        // Top of the selected item's box, centered: (503 - 100) / 2 = 201.5.
        float centerOffset = (getHeight() - itemSize) / 2f;
        // half is 3, so seven items are drawn, one beyond each edge to fill in while moving.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int relative = -half; relative <= half; relative++) {
            int position = selected + relative;
            if (position >= 0 && position < data.size()) {
                drawItem(canvas, data, position, relative, moveLength, centerOffset + relative * itemSize + moveLength);
            }
        }
    }

    /**
     * Draws item position, relative to the selected one, whose box starts itemOffset px down.
     */
    public void drawItem(Canvas canvas, List<T> data, int position, int relative, float moveLength, float itemOffset) {
        Object item = data.get(position);
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        textPaint.setColor(relative == 0 ? 0xff333333 : 0xff999999);
        float x = (getWidth() - textPaint.measureText(text)) / 2;
        float y = itemOffset + itemSize / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Moves the items by delta px (down is positive), passing the selection on whole items;
     * false when it stopped at the first or last item.
     */
    private boolean moveBy(float delta) {
        moveLength += delta;
        // Example with 100 px items: selected 5, moveLength 30 and delta 150 give 180, then
        // selected 4 and 80.
        while (moveLength >= itemSize && selected > 0) {
            selected--;
            moveLength -= itemSize;
        }
        while (moveLength <= -itemSize && selected < data.size() - 1) {
            selected++;
            moveLength += itemSize;
        }
        invalidate();
        // At the first item a downward offset, or at the last an upward one, is dropped, so
        // nothing draws past the ends; false tells a fling to stop.
        if ((selected == 0 && moveLength > 0) || (selected == data.size() - 1 && moveLength < 0)) {
            moveLength = 0;
            return false;
        }
        return true;
    }

    /**
     * Runs on to the nearest whole item.
     */
    private void settle() {
        float delta = -moveLength;
        // Past half an item it runs on to the next one, otherwise it goes back: moveLength 70
        // gives +30 and a step, while 30 gives -30.
        if (Math.abs(moveLength) > itemSize / 2f) {
            delta = moveLength > 0 ? itemSize - moveLength : -itemSize - moveLength;
        }
        state = STATE_SETTLE;
        lastScrollY = 0;
        // A 200 ms scroll from 0 by delta, which computeScroll feeds through moveBy.
        scroller.startScroll(0, 0, 0, Math.round(delta), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (state == STATE_IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            boolean moved = moveBy(scroller.getCurrY() - lastScrollY);
            lastScrollY = scroller.getCurrY();
            // A fling that reached an end is finished at once, so the settle starts below.
            if (!moved && state == STATE_FLING) {
                scroller.forceFinished(true);
            }
        }
        // Still running: the invalidate in moveBy brings another computeScroll.
        if (!scroller.isFinished()) {
            return;
        }
        if (state == STATE_FLING) {
            settle();
        } else {
            state = STATE_IDLE;
            // Clears any fraction left from rounding the settle distance.
            moveLength = 0;
            invalidate();
            if (onSelectedListener != null) {
                onSelectedListener.onSelected(this, selected);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before layout or with no data leaves the whole gesture to others.
        if (itemSize == 0 || data.isEmpty()) {
            return false;
        }
        // A fling is reported on the release event, so returning here skips the settle that a
        // release would start.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                state = STATE_IDLE;
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger down moves the items down, showing earlier ones.
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }
}
