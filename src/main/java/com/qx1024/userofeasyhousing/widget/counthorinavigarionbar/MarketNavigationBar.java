/*
 * Binds CategoBean entries to navigation item views for the market bar, titling each item with the
 * bean's name and checking the one at the scroll position.
 */
package com.qx1024.userofeasyhousing.widget.counthorinavigarionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.qx1024.userofeasyhousing.bean.CategoBean;

/**
 * 展示类的顶部条目，对应业务
 **/
public class MarketNavigationBar extends MarketHorizontalNavigationBar<CategoBean> {

    public MarketNavigationBar(Context context) {
        super(context);
    }

    public MarketNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
    * 根据当前位置设置条目的标题和选中状态
    * */
    @Override
    public void renderingItemView(CountHorizontalNavigationItemView itemView, int position, int scrollPos) {
        CategoBean channel = getItem(position);
        if(position==0) {
            itemView.setHeaderVisiable(VISIBLE);
        }else if(position==4){
            itemView.setFooterVisiable(VISIBLE);
        }

        itemView.setChannelTitle(channel.getName());
        itemView.setChecked(position == scrollPos);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
