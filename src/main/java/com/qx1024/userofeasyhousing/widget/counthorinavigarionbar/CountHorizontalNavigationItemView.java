/*
 * A checkable tab for a horizontal navigation bar, made of a title, an underline and optional
 * leading and trailing spacer views. setChecked is where state becomes visible: it colours the
 * title with titleColor or the default highlight and shows the underline only when isChannelSplit
 * is set. Unchecking restores the content colour and hides the underline. setChannelSplit and
 * setTitleColor only store values, so they take effect at the next setChecked call.
 */
package com.qx1024.userofeasyhousing.widget.counthorinavigarionbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

/**
 * 水平导航栏的条目视图
 **/
public class CountHorizontalNavigationItemView extends LinearLayout implements Checkable {

    //自定义View
    private View mItemView;

    protected int mSplitColor = Color.RED;

    //首尾占位view
    private View horizontal_bar_channel_header,horizontal_bar_channel_footer;

    //选中时的标题颜色，-23表示使用默认颜色
    private int titleColor=-23;

    //频道标题
    private TextView mChannelTitle;

    private boolean isChecked;



    private boolean isChannelSplit;

    //频道下划线
    private View mChannelSplit;

    private  Context mContext;

    public CountHorizontalNavigationItemView(Context context) {
        this(context, null);
    }

    public CountHorizontalNavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // 13 dp converted to pixels for the current screen density.
        sinTeWidth= DisplayUtil.dip2px(context,13);
        initView();
    }


    private int sinTeWidth;


    private void initView() {
        // Inflating with this as root attaches the layout to this view and returns this, so
        // mItemView is the item itself.
        mItemView = LayoutInflater.from(getContext()).inflate(R.layout.count_horizontal_bar_layout,this);
        mChannelTitle = (TextView) mItemView.findViewById(R.id.horizontal_bar_channel_title);
        mChannelSplit = mItemView.findViewById(R.id.horizontal_bar_channel_split);

        horizontal_bar_channel_header=mItemView.findViewById(R.id.horizontal_bar_channel_header);
        horizontal_bar_channel_footer=mItemView.findViewById(R.id.horizontal_bar_channel_footer);

    }

    public void setChannelTitle(String channelTitle) {
        mChannelTitle.setText(channelTitle);
    }

    public boolean isChannelSplit() {
        return isChannelSplit;
    }

    public void setChannelSplit(boolean channelSplit) {
        isChannelSplit = channelSplit;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked=checked;
        if(checked){
            if(isChannelSplit) {
                mChannelSplit.setVisibility(View.VISIBLE);
            }
            // -23 acts as a sentinel, so a caller cannot use the colour int -23 itself, because it
            // would fall back to base_teblank.
            mChannelTitle.setTextColor(titleColor==-23?ContextCompat.getColor(mContext,R.color.base_teblank):titleColor);
        }else{
            mChannelTitle.setTextColor(ContextCompat.getColor(mContext, R.color.base_tecontent));
            // INVISIBLE rather than GONE keeps the underline's space, so the item's layout does
            // not shift as the selection moves.
            mChannelSplit.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setHeaderVisiable(int visiable){horizontal_bar_channel_header.setVisibility(visiable);}

    public void setFooterVisiable(int visiable){horizontal_bar_channel_footer.setVisibility(visiable);}



    public void setSplitColor(int resId) {
        this.mSplitColor = resId;
    }


    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the title colour and underline follow the flipped state.
        setChecked(!isChecked);
    }
}
