/*
 * Lays out room-layout options as a three-per-row grid of chips whose side margins are sized from
 * the screen width. Selected chips get orange text and a selected background. The margins are
 * computed once in the constructor and applied to each row by its column. The payload overload
 * swaps only the text colour and background for an "onlySelect" update.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MenuLayoutItemBean;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MenuLayoutSeleAdapter extends BaseQuickAdapter<MenuLayoutItemBean, BaseViewHolder> {

    private int itemMargin = 0 ;
    private int topMargin = 0 ;

    public MenuLayoutSeleAdapter(@Nullable List<MenuLayoutItemBean> data, Context mContext) {
        super(R.layout.menu_layout_select_item_layout, data);

        this.mContext = mContext ;

        int screenWidth = DisplayUtil.getWidth(mContext) ;
        // The width left after 258dp is split in three. On a 1080px screen at density 3, 258dp is
        // 774px, which leaves 306px, so itemMargin is 102px.
        itemMargin = (screenWidth - DisplayUtil.dip2px(mContext, 258)) / 3 ;
        topMargin = DisplayUtil.dip2px(mContext, 15);

    }

    @Override
    protected void convert(BaseViewHolder helper, MenuLayoutItemBean item) {

        final  int position = helper.getLayoutPosition() ;

        LinearLayout menu_layout_item =  helper.getView(R.id.menu_layout_item);

        // The cast requires the RecyclerView to use a GridLayoutManager; params from any other
        // layout manager throw ClassCastException here.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) menu_layout_item.getLayoutParams() ;

        // The column index assumes three spans. With itemMargin 102, columns 0 and 2 get 51px left
        // and 102px right, and column 1 gets 51px on both sides, all with a 15dp top margin.
        // Integer division truncates, so an itemMargin of 103 still halves to 51.
        int poGroup = position % 3 ;

        switch (poGroup){
            case 0:
                params.setMargins(itemMargin / 2, topMargin, itemMargin ,0);
                break;

            case 1:
                params.setMargins(itemMargin / 2, topMargin, itemMargin / 2 ,0);
                break;

            case 2:
                params.setMargins(itemMargin / 2, topMargin, itemMargin ,0);
                break;
        }


        MyTextView menu_layout_item_te = helper.getView(R.id.menu_layout_item_te);

        menu_layout_item_te.setText(item.getName());

        // Both branches replace this -1 before setBackgroundResource is called.
        int backRes = -1 ;

        if(item.isSelect()){
            menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(), R.color.easy_orange));
            backRes = R.drawable.layout_select_item_selbg ;
        }else{

            menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(), R.color.base_tecontent));
            backRes = R.drawable.layout_select_item_bg ;
        }

        menu_layout_item.setBackgroundResource(backRes);


    }



    @Override
    protected void convert(BaseViewHolder helper, MenuLayoutItemBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);


        // Margins are not touched on this path, since a selection change does not move the chip.
        if(payloads != null && payloads.size() > 0 && payloads.get(0).equals("onlySelect")){
            //单选点击更新
            MyTextView menu_layout_item_te = helper.getView(R.id.menu_layout_item_te);
            LinearLayout menu_layout_item =  helper.getView(R.id.menu_layout_item);

            menu_layout_item_te.setText(item.getName());

            if(item.isSelect()){
                menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(), R.color.easy_orange));
                menu_layout_item.setBackgroundResource(R.drawable.layout_select_item_selbg);
            }else{
                menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(), R.color.base_tecontent));
                menu_layout_item.setBackgroundResource(R.drawable.layout_select_item_bg);
            }

        }

    }


}
