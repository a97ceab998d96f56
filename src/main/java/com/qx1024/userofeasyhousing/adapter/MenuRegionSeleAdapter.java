/*
 * Binds district entries into a single-choice list, with orange text for the selected entry and a
 * divider under all but the last row. setDatas swaps in a new list and redraws everything. The
 * payload overload repaints only the name and colour on "onlySelect".
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.PTRegionBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MenuRegionSeleAdapter extends BaseQuickAdapter<PTRegionBean, BaseViewHolder> {


    public MenuRegionSeleAdapter(@Nullable List<PTRegionBean> data) {
        super(R.layout.menu_region_select_item_layout, data);
    }

    public void  setDatas(List<PTRegionBean> datas){

        // The adapter keeps the caller's list object itself, so the next bind reads any later
        // changes the caller makes to that list. The full notify is needed because no item-level
        // change is reported.
        mData = datas ;
        notifyDataSetChanged();

    }

    @Override
    protected void convert(BaseViewHolder helper, PTRegionBean item) {

        final int position = helper.getLayoutPosition() ;

        MyTextView region_sel_item_name = helper.getView(R.id.region_sel_item_name);
        region_sel_item_name.setText(item.getName());

        if(item.isSelect()){
            region_sel_item_name.setTextColor(ContextCompat.getColor(region_sel_item_name.getContext(), R.color.easy_orange));
        }else region_sel_item_name.setTextColor(ContextCompat.getColor(region_sel_item_name.getContext(), R.color.base_teblank));


        View region_sel_item_line = helper.getView(R.id.region_sel_item_line);
        // When setDatas shrinks the list, the full refresh rebinds every row, so the new last row
        // loses its divider.
        region_sel_item_line.setVisibility(position == (mData.size()-1) ? View.GONE : View.VISIBLE);


    }

    @Override
    protected void convert(BaseViewHolder helper, PTRegionBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);

        // Other payloads are left to the superclass call above, and the divider is not recomputed
        // here.
        if(payloads != null && payloads.size() > 0 && payloads.get(0).equals("onlySelect")){
            //单选点击更新

            MyTextView region_sel_item_name = helper.getView(R.id.region_sel_item_name);
            region_sel_item_name.setText(item.getName());
            if(item.isSelect()){
                region_sel_item_name.setTextColor(ContextCompat.getColor(region_sel_item_name.getContext(), R.color.easy_orange));
            }else region_sel_item_name.setTextColor(ContextCompat.getColor(region_sel_item_name.getContext(), R.color.base_teblank));

        }
    }
}
