/*
 * Lays out one item view per list entry in a row that scrolls sideways, and leaves what each view
 * shows to the subclass. setItems rebuilds the views. Each selection, whether by click or by
 * setCurrentChannelItem, stores the position and renders every item again through
 * renderingItemView. It then scrolls the chosen item to the middle and tells the listeners. The
 * split and title-colour settings reach an item only when it is rendered, so they show after the
 * next setItems or selection.
 */
package com.qx1024.userofeasyhousing.widget.counthorinavigarionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可水平滚动的导航栏：每个条目一个 CountHorizontalNavigationItemView，由子类渲染标题和选中状态
 **/
public abstract class MarketHorizontalNavigationBar<T> extends HorizontalScrollView {

    /**
     * HorizontalScrollView takes only one direct child, so the item views live in this row.
     */
    private LinearLayout mItemContainer;

    /**
     * Holds the list passed to setItems itself, not a copy.
     */
    private List<T> mItems = new ArrayList<>();

    private List<OnHorizontalNavigationSelectListener> mListeners = new ArrayList<>();

    //当前选中的位置
    private int mCurrentPos = 0;

    private boolean isChannelSplit;

    //选中时的标题颜色，-23表示使用默认颜色
    private int titleColor = -23;

    public MarketHorizontalNavigationBar(Context context) {
        this(context, null);
    }

    public MarketHorizontalNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHorizontalNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 根据位置渲染条目
     */
    public abstract void renderingItemView(CountHorizontalNavigationItemView itemView, int position, int scrollPos);

    public T getItem(int position) {
        return mItems.get(position);
    }

    public void setItems(List<T> items) {
        mItems = items;
        mItemContainer.removeAllViews();
        // Keeps the selection when it still fits the new list, otherwise falls back to the first
        // item; setItems tells no listener.
        if (mCurrentPos >= items.size()) {
            mCurrentPos = 0;
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            CountHorizontalNavigationItemView itemView = new CountHorizontalNavigationItemView(getContext());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click listener captures its own position, so a click selects through
                    // the same path as a call from code.
                    setCurrentChannelItem(position);
                }
            });
            mItemContainer.addView(itemView);
        }
        renderAll();
    }

    public void addOnHorizontalNavigationSelectListener(OnHorizontalNavigationSelectListener listener) {
        mListeners.add(listener);
    }

    /**
     * 选中某个条目：重新渲染、滚动到可见处并通知监听者
     */
    public void setCurrentChannelItem(int position) {
        // Out-of-range positions are ignored with no render or notice; choosing the current item
        // again still re-renders and announces it.
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mCurrentPos = position;
        renderAll();
        final View child = mItemContainer.getChildAt(position);
        // Posted so the scroll reads the child's position and width after the pending layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the child: with left 600, child width 100 and bar width 400 the target
                // is 600 - 150 = 450; smoothScrollTo clamps values outside the scroll range.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        });
        // Listeners hear the selection at once, before the posted scroll runs.
        for (OnHorizontalNavigationSelectListener listener : mListeners) {
            listener.select(position);
        }
    }

    public void setChannelSplit(boolean channelSplit) {
        isChannelSplit = channelSplit;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    private void renderAll() {
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            CountHorizontalNavigationItemView itemView = (CountHorizontalNavigationItemView) mItemContainer.getChildAt(i);
            // 分割线和颜色须在 setChecked 之前设置
            itemView.setChannelSplit(isChannelSplit);
            itemView.setTitleColor(titleColor);
            renderingItemView(itemView, i, mCurrentPos);
        }
    }

    public interface OnHorizontalNavigationSelectListener {
        void select(int index);
    }
}
