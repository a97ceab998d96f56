/*
 * The selection is never stored: it is initPosition plus totalScrollY over itemHeight, rounded,
 * then wrapped or clamped. Animated motion (flings and the settle to a whole row) runs as 10 ms
 * steps on one shared daemon thread, but each step is posted to the main-thread handler. The
 * handler also owns redraws and the selection callback. Only one stepping task is live at a time:
 * each new scroll or touch cancels the previous one, and scheduleSteps drops steps from a task
 * that is no longer current.
 */
package q.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import q.pickerview.adapter.WheelAdapter;
import q.pickerview.listener.OnItemSelectedListener;
import q.pickerview.model.IPickerViewData;

/**
 * 滚轮: 7 rows of text, the middle one selected between two lines. Dragging moves it, a fling runs
 * on (InertiaTimerTask), and it always settles on a whole row, then tells OnItemSelectedListener.
 * totalScrollY is how far it has moved from initPosition, in px (positive: towards later items).
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    static final int MSG_SELECTED = 3000;
    /**
     * One executor for every wheel in the process, created lazily by executor().
     */
    private static ScheduledExecutorService executor;

    /**
     * Bound to the main looper, so redraws, offset changes and listener calls happen on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SMOOTH_SCROLL) {
                smoothScroll();
            } else if (msg.what == MSG_SELECTED && onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(getCurrentItem());
            }
        }
    };

    /**
     * Reset to 0 whenever initPosition is set. Example: with itemHeight 100, initPosition 3 and
     * totalScrollY 160, the current item is 3 + round(1.6) = 5.
     */
    float totalScrollY;
    float itemHeight;
    int initPosition;
    boolean isLoop = true;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    /**
     * The one live stepping task; scheduleSteps compares against it by identity.
     */
    private ScheduledFuture<?> future;
    private float lastY;
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp in px; rows are 2.4 text sizes tall, so at scaledDensity 3 that is 54 px of text,
        // 129.6 px rows and a 907 px view.
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xffafafaf);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xff2a2a2a);
        paintLine.setColor(0xffd5d5d5);
        itemHeight = textSize * 2.4f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Cancels any running settle first, so the inertia task is the only live one.
                cancelFuture();
                scheduleSteps(new InertiaTimerTask(WheelView.this, velocityY));
                return true;
            }
        });
    }

    /**
     * synchronized so that two first calls still create one executor; the daemon thread does not
     * keep the process alive.
     */
    private static synchronized ScheduledExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "wheelview");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    /**
     * 是否循环: a looping wheel goes round past its last item to its first.
     */
    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    /**
     * The wheel keeps its place (cut to the new last item) when the items change.
     */
    public void setAdapter(WheelAdapter adapter) {
        // Read before the swap, because the index comes from the old offset; an empty new adapter
        // clamps it to max(0, -1) = 0.
        int current = getCurrentItem();
        cancelFuture();
        this.adapter = adapter;
        initPosition = Math.max(0, Math.min(current, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        // Clamps against the current adapter, so it must follow setAdapter, or any index becomes
        // 0.
        initPosition = Math.max(0, Math.min(index, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            // Java's % keeps the sign, so the extra + count is needed: -1 with 12 items gives 11.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    void cancelFuture() {
        if (future != null) {
            // Nulling the handle also makes scheduleSteps drop steps that were already posted.
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Moves to the nearest whole row (inside the items when not looping), a tenth of the way each
     * 10 ms, then reports the selection.
     */
    void smoothScroll() {
        cancelFuture();
        float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        if (!isLoop) {
            // Without looping, the target stays on real items: with initPosition 2 and 5 items, it
            // stays between -200 and 200 when rows are 100 px.
            target = Math.max(-initPosition * itemHeight, Math.min(target, (getItemsCount() - 1 - initPosition) * itemHeight));
        }
        final float end = target;
        scheduleSteps(new Runnable() {
            @Override
            public void run() {
                float rest = end - totalScrollY;
                // Within a pixel it snaps exactly to the row, stops, and only then reports, so the
                // listener sees a settled index.
                if (Math.abs(rest) <= 1) {
                    totalScrollY = end;
                    cancelFuture();
                    handler.sendEmptyMessage(MSG_INVALIDATE);
                    handler.sendEmptyMessage(MSG_SELECTED);
                    return;
                }
                // Ten percent of the remaining distance, but never less than a pixel, so the
                // motion eases and still ends: a rest of 50 steps 5, and a rest of 8 steps 1.
                float step = rest * 0.1f;
                if (Math.abs(step) < 1) {
                    step = rest > 0 ? 1 : -1;
                }
                totalScrollY += step;
                handler.sendEmptyMessage(MSG_INVALIDATE);
            }
        });
    }

    /**
     * Runs step every 10 ms on the main thread, where the scroll offset and the task handle are
     * kept, until another scroll replaces it or it is cancelled.
     */
    private void scheduleSteps(final Runnable step) {
        // A one-element array lets the posted step compare against its own handle, which exists
        // only after scheduling returns.
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        future = self[0] = executor().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops steps queued by a task that was cancelled or replaced before the
                        // post ran.
                        if (future == self[0]) {
                            step.run();
                        }
                    }
                });
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit from the parent, it asks for six text sizes.
            width = (int) (paintCenter.getTextSize() * 6);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // The cast truncates toward zero, so offset stays within one row either way: totalScrollY
        // 250 with 100 px rows gives change 2 and offset 50.
        int change = (int) (totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        // half is 4, so nine rows are drawn and partly shown rows fill the edges while scrolling.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + change + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // The dark paint goes to the row whose center is within half a row of the middle.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            String text = getContentText(adapter.getItem(index));
            float x = (getWidth() - paint.measureText(text)) / 2;
            // Shifting by half of ascent plus descent centers the glyphs vertically on y.
            canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; its result decides whether release starts a settle.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = downY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y, so the view's own movement does not feed back; a finger moving up
                // gives a positive offset and later items.
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                if (!isLoop) {
                    // Without looping, the drag may overshoot a quarter row past either end; the
                    // settle pulls it back.
                    float top = (-initPosition - 0.25f) * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition + 0.25f) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    // A tap brings the tapped row to the middle: 1.4 rows below center rounds to
                    // one row on.
                    if (Math.abs(event.getRawY() - downY) < touchSlop) {
                        // 点击: the tapped row comes to the middle
                        totalScrollY += Math.round((event.getY() - getHeight() / 2f) / itemHeight) * itemHeight;
                    }
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the stepping task, so no steps run after the view has left the window.
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
