// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, the project's modified API): a pull-to-refresh and load-more container.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Holds one content view (its child from XML or addView) and a header view. Pulling the content down
 * from its top by the header's height starts a refresh, pulling it up from its end starts a
 * load-more; startRefresh() does the same as a pull. The refresh adapter hears onRefresh and
 * onLoadMore; finishRefreshing, finishLoadmore and finishPoping (both) end them. The move listener
 * hears every scroll of the content and every pull, and the end of each touch.
 */
public class TwinklingRefreshLayout extends RelativeLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int headerHeight;
    private View headerView;
    private RefreshListenerAdapter refreshListener;
    private OnMoveListener onMoveListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    /** startRefresh was called and its refresh has not begun yet. */
    private boolean refreshPending;
    private boolean loadingMore;

    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pullDirection;
    private float pullFraction;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (onMoveListener != null) {
                onMoveListener.onMove();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.addRule(ALIGN_PARENT_TOP);
        addView(header, 0, params);
    }

    public void setOnRefreshAdapter(RefreshListenerAdapter listener) {
        this.refreshListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    /**
     * Shows the header and tells the adapter onRefresh, once the layout is attached (like a pull
     * that reached the header's height). Does nothing while a refresh runs; finishRefreshing before
     * then drops it.
     */
    public void startRefresh() {
        refreshPending = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshPending || refreshing) {
                    return;
                }
                refreshPending = false;
                refreshing = true;
                offsetContent(headerHeight);
                if (refreshListener != null) {
                    refreshListener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    /**
     * Tells the adapter onLoadMore (like a pull up from the end of the content), unless load-more is
     * off or already running.
     */
    public void startLoadMore() {
        if (!enableLoadmore || loadingMore) {
            return;
        }
        loadingMore = true;
        offsetContent(0);
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        refreshPending = false;
        if (refreshing) {
            refreshing = false;
            offsetContent(0);
            if (refreshListener != null) {
                refreshListener.onFinishRefresh();
            }
        }
    }

    public void finishLoadmore() {
        if (loadingMore) {
            loadingMore = false;
            offsetContent(0);
            if (refreshListener != null) {
                refreshListener.onFinishLoadMore();
            }
        }
    }

    /** Ends whichever of refresh and load-more is running. */
    public void finishPoping() {
        finishRefreshing();
        finishLoadmore();
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Whether the content shows its end: for a RecyclerView, its adapter's last item laid out with its
     * bottom inside the view (a scroll-range estimate can count a shorter last item as a full row);
     * other content when it can't scroll further down.
     */
    private static boolean atEnd(View content) {
        if (content instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) content;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(count - 1);
            return count == 0 || last != null && last.itemView.getBottom() <= list.getHeight();
        }
        return !content.canScrollVertically(1);
    }

    private void offsetContent(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
        if (onMoveListener != null) {
            onMoveListener.onMove();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (content == null || refreshing || loadingMore) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    pullDirection = 1;
                } else if (dy < -touchSlop && enableLoadmore && atEnd(content)) {
                    pullDirection = -1;
                }
                break;
            default:
                break;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return enableRefresh || enableLoadmore;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0 && !refreshing && !loadingMore) {
                    float dy = event.getY() - downY;
                    pullDirection = dy > touchSlop && enableRefresh ? 1 : dy < -touchSlop && enableLoadmore ? -1 : 0;
                }
                if (pullDirection != 0) {
                    float offset = (event.getY() - downY) * DRAG_RATE;
                    offset = pullDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    pullFraction = Math.abs(offset) / headerHeight;
                    offsetContent(offset);
                    if (refreshListener != null) {
                        if (pullDirection > 0) {
                            refreshListener.onPullingDown(this, pullFraction);
                        } else {
                            refreshListener.onPullingUp(this, pullFraction);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                if (onMoveListener != null) {
                    onMoveListener.onEnd();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        int direction = pullDirection;
        pullDirection = 0;
        if (direction > 0) {
            if (refreshListener != null) {
                refreshListener.onPullDownReleasing(this, pullFraction);
            }
            if (pullFraction >= 1) {
                refreshing = true;
                offsetContent(headerHeight);
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
            } else {
                offsetContent(0);
                if (refreshListener != null) {
                    refreshListener.onRefreshCanceled();
                }
            }
        } else if (direction < 0) {
            if (refreshListener != null) {
                refreshListener.onPullUpReleasing(this, pullFraction);
            }
            if (pullFraction >= 1) {
                startLoadMore();
            } else {
                offsetContent(0);
                if (refreshListener != null) {
                    refreshListener.onLoadmoreCanceled();
                }
            }
        }
        pullFraction = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    public interface OnMoveListener {
        void onMove();

        void onEnd();
    }
}
