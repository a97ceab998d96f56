/*
 * Binds each HouseBean into a row showing its title and the first ten characters of its creation
 * time.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MyTopSelectAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {


    public MyTopSelectAdapter(@Nullable List<HouseBean> data) {
        super(R.layout.my_top_select_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item) {
        final int position = helper.getAdapterPosition();
        MyTextView top_select_title = helper.getView(R.id.top_select_title);
        MyTextView top_select_time = helper.getView(R.id.top_select_time);
        top_select_title.setText(item.getHouseTitle());
        // substring(0,10) throws StringIndexOutOfBoundsException when the creation time is shorter
        // than ten characters. A null creation time throws NullPointerException.
        top_select_time.setText(item.getCreateTime().substring(0,10));

    }


}
