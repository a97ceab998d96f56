/*
 * Binds city names into a single-choice list. The selected entry is coloured orange and the rest
 * use the base text colour, with a divider under every row but the last. The payload overload
 * repaints only the name and colour for the "onlySelect" payload, so toggling a selection avoids a
 * full rebind.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.PTCityBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MenuAreaSeleAdapter extends BaseQuickAdapter<PTCityBean, BaseViewHolder> {


    public MenuAreaSeleAdapter(@Nullable List<PTCityBean> data) {
        super(R.layout.menu_area_select_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PTCityBean item) {

        final int position = helper.getLayoutPosition() ;

        MyTextView area_sel_item_name = helper.getView(R.id.area_sel_item_name);

        area_sel_item_name.setText(item.getName());

        if(item.isSelect()){
            // Both branches set a colour so that a recycled row never keeps the previous item's
            // highlight.
            area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.easy_orange));
        }else area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.base_teblank));

        View area_sel_item_line = helper.getView(R.id.area_sel_item_line);


        // For 5 cities, rows 0 to 3 show the divider and row 4 hides it.
        area_sel_item_line.setVisibility(position == (mData.size() - 1) ? View.GONE : View.VISIBLE );

    }

    @Override
    protected void convert(BaseViewHolder helper, PTCityBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);

        // Other payloads are left to the superclass call above, and the divider is not recomputed
        // here.
        if(payloads != null && payloads.size() > 0 && payloads.get(0).equals("onlySelect")){
            //单选点击更新
            MyTextView area_sel_item_name = helper.getView(R.id.area_sel_item_name);

            area_sel_item_name.setText(item.getName());

            if(item.isSelect()){
                area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.easy_orange));
            }else area_sel_item_name.setTextColor(ContextCompat.getColor(area_sel_item_name.getContext(), R.color.base_teblank));

        }
    }
}
