/*
 * Lays out selectable menu options in a grid with a fixed span count, giving each cell a computed
 * width and margins so the columns fill the screen width. The constructor derives the cell width
 * once from the screen width. convert applies the width, column-dependent margins, the label and
 * selected or unselected styling. A partial refresh with the "onlySelect" payload repeats only the
 * label and styling.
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

public class ScreenLayoutSeleAdapter extends BaseQuickAdapter<MenuLayoutItemBean,BaseViewHolder> {
    //间距大小
    private int itemMargin=0;
    private int topMargin=0;
    private int spanCount=3;
    private int itemWidth=0;
    public ScreenLayoutSeleAdapter(@Nullable List<MenuLayoutItemBean> data, Context context,int spanCount) {
        super(R.layout.menu_layout_select_item_layout,data);
        this.mContext=context;

        this.spanCount=spanCount;

        int screenWidth = DisplayUtil.getWidth(mContext);
        itemMargin= DisplayUtil.dip2px(mContext,15f);
        topMargin= DisplayUtil.dip2px(mContext,15f);
        // Cell width is the screen width minus 30dp of outer padding and one itemMargin per gap
        // between columns, split evenly. Example: with a 1080px screen and spanCount 3, if dip2px
        // gives 45 for 15dp and 90 for 30dp, the width is (1080 - 90 - 2*45) / 3 = 300px.
        itemWidth= (int) ((screenWidth-DisplayUtil.dip2px(mContext,30f)-(itemMargin*(spanCount-1)))/

                (float)spanCount);
    }


    @Override
    protected void convert(BaseViewHolder helper, MenuLayoutItemBean item) {
        int position = helper.getLayoutPosition();

        LinearLayout menu_layout_item = (LinearLayout) helper.getView(R.id.menu_layout_item);

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) menu_layout_item.getLayoutParams();
        params.width=itemWidth;

        //设置item间距
        /**
         * 每行三个设置左右中间值是else中，三个设置
         */
        int remainder= position%spanCount;
        if(remainder==0){
            params.setMargins(0,topMargin,itemMargin/2,0);
        }else if(remainder==(spanCount-1)){
            params.setMargins(itemMargin,topMargin,0,0);
        }else{
            if(spanCount==3){
                params.setMargins(itemMargin/2,topMargin,itemMargin/2,0);
            }else if(spanCount==4){
                if(remainder==1){
                    // The cast truncates: with itemMargin 45, this column's left margin is 13 and
                    // the next column's is 31, and both get a right margin of 22.
                    int left= (int) (itemMargin*0.3);
                    params.setMargins(left,topMargin,itemMargin/2,0);
                }else if(remainder==2){
                    int left= (int) (itemMargin*0.7f);
                    params.setMargins(left,topMargin,itemMargin/2,0);
                }
            }
        }


        MyTextView menu_layout_item_te = (MyTextView) helper.getView(R.id.menu_layout_item_te);
        menu_layout_item_te.setText(item.getName());

        int selId;
        // Selected items use easy_orange text on the selected background; others use
        // base_tecontent on the plain background.
        if(item.isSelect()){
            menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(),R.color.easy_orange));
            selId=R.drawable.layout_select_item_selbg;
        }else{
            menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(),R.color.base_tecontent));
            selId=R.drawable.layout_select_item_bg;
        }

        menu_layout_item.setBackgroundResource(selId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuLayoutItemBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);
        if(payloads!=null && payloads.size()>0){
            // Only the "onlySelect" payload is handled here; width and margins keep what the last
            // full bind set.
            if(payloads.get(0).equals("onlySelect")){
                MyTextView menu_layout_item_te = (MyTextView) helper.getView(R.id.menu_layout_item_te);
                LinearLayout menu_layout_item = (LinearLayout) helper.getView(R.id.menu_layout_item);
                menu_layout_item_te.setText(item.getName());
                if(item.isSelect()){
                    menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(),R.color.easy_orange));
                    menu_layout_item.setBackgroundResource(R.drawable.layout_select_item_selbg);
                }else{
                    menu_layout_item_te.setTextColor(ContextCompat.getColor(menu_layout_item_te.getContext(),R.color.base_tecontent));
                    menu_layout_item.setBackgroundResource(R.drawable.layout_select_item_bg);
                }
            }
        }
    }

}
