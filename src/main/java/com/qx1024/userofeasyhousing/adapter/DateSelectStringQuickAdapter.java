/*
 * Lists plain strings for date selection, one text per row, with a bottom view shown only below
 * the final row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;

import java.util.List;

import qx1024.customeview.MyTextView;

public class DateSelectStringQuickAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public DateSelectStringQuickAdapter(Context context, @Nullable List<String> data) {
        super(R.layout.date_select_string_item_layout,data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Layout position is compared with the data size, so only the row at index size - 1 gets
        // the bottom view.
        int positon=helper.getLayoutPosition();
        MyTextView itemText=(MyTextView)helper.getView(R.id.date_select_item_text);
        itemText.setText(item);

        View botter=helper.getView(R.id.date_select_item_botter);
        botter.setVisibility(positon==mData.size()-1? View.VISIBLE:View.GONE);
    }
}
