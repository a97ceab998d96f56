/*
 * Shows each auto-question link's question text in a row and reveals a footer view only under the
 * last row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.AutoQuestionLinkBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class CommonQusQuickAdapter extends BaseQuickAdapter<AutoQuestionLinkBean, BaseViewHolder> {

    /**
     * These fields are overwritten on every convert call, so afterwards they hold the views of
     * whichever row was bound most recently, not of any particular row.
     */
    private View common_item_footer;
    private MyTextView common_item_te;

    public CommonQusQuickAdapter(@Nullable List<AutoQuestionLinkBean> data) {
        super(R.layout.common_qus_item_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoQuestionLinkBean item) {
        int positon=helper.getAdapterPosition();

        common_item_footer=helper.getView(R.id.common_item_footer);
        common_item_te=(MyTextView)helper.getView(R.id.common_item_te);

        common_item_te.setText(item.getQuestion());
        common_item_footer.setVisibility(positon==mData.size()-1? View.VISIBLE:View.GONE);
    }
}
