/*
 * Binds sort options into the same row layout as the city menu. Each row shows getSortName, with
 * orange text when selected and a divider under all but the last row. setDataRefresh swaps the
 * backing list and redraws everything. The payload overload repaints only the name and colour on
 * "onlySelect".
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MenuResortBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MenuResortSeleAdapter extends BaseQuickAdapter<MenuResortBean, BaseViewHolder> {


   /**
    * Set only by the two-argument constructor; the one-argument constructor leaves it false.
    */
   private boolean child ;

    public MenuResortSeleAdapter(@Nullable List<MenuResortBean> data) {
        super(R.layout.menu_area_select_item_layout, data);
    }

    public MenuResortSeleAdapter(@Nullable List<MenuResortBean> data, boolean child) {
        super(R.layout.menu_area_select_item_layout, data);
        this.child = child ;
    }

    public  void  setDataRefresh(List<MenuResortBean> datas){
        // Replaces the list reference rather than copying entries, so the caller and the adapter
        // share one list afterwards.
        mData = datas ;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuResortBean item) {

        final int position = helper.getLayoutPosition() ;

        MyTextView area_sel_item_name = helper.getView(R.id.area_sel_item_name);

        area_sel_item_name.setText(item.getSortName());

        if(item.isSelect()){
            area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.easy_orange));
        }else area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.base_teblank));

        View area_sel_item_line = helper.getView(R.id.area_sel_item_line);


        // With 2 options, row 0 shows the divider and row 1 hides it. With a single option, no
        // divider is shown.
        area_sel_item_line.setVisibility(position == (mData.size() - 1) ? View.GONE : View.VISIBLE );

    }

    @Override
    protected void convert(BaseViewHolder helper, MenuResortBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);

        // Other payloads are left to the superclass call above, and only the name and colour
        // change.
        if(payloads != null && payloads.size() > 0 && payloads.get(0).equals("onlySelect")){
            //单选点击更新
            MyTextView area_sel_item_name = helper.getView(R.id.area_sel_item_name);

            area_sel_item_name.setText(item.getSortName());

            if(item.isSelect()){
                area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.easy_orange));
            }else area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.base_teblank));

        }

    }
}
