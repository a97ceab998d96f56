/*
 * Shows each consultation entry's title in a row and makes the footer view visible only on the
 * last row of the list.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.ConsulteBigTitleBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class ConsulteQuickAdapter extends BaseQuickAdapter<ConsulteBigTitleBean, BaseViewHolder> {

    /**
     * Reassigned on every bind, so they point at the views of the most recently bound row rather
     * than at a fixed row.
     */
    private View consult_item_footer;
    private MyTextView consult_item_te;

    public ConsulteQuickAdapter(@Nullable List<ConsulteBigTitleBean> data) {
        super(R.layout.consulte_quick_item_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsulteBigTitleBean item) {
        int positon=helper.getAdapterPosition();

        consult_item_footer=helper.getView(R.id.consult_item_footer);
        consult_item_te=(MyTextView)helper.getView(R.id.consult_item_te);

        consult_item_te.setText(item.getTitle());
        consult_item_footer.setVisibility(positon==mData.size()-1? View.VISIBLE:View.GONE);
    }
}
