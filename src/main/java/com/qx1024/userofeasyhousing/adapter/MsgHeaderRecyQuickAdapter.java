/*
 * Binds header rows whose only per-row work is hiding the divider on the last row. The UserBean
 * items only decide how many rows appear.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.UserBean;

import java.util.List;

public class MsgHeaderRecyQuickAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public MsgHeaderRecyQuickAdapter(@Nullable List<UserBean> data) {
        super(R.layout.msg_header_recy_item_layout, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {

        View msg_head_item_line = helper.getView(R.id.msg_head_item_line);

        int poti = helper.getAdapterPosition() ;

        // With 3 items, rows 0 and 1 show the divider and row 2 hides it.
        msg_head_item_line.setVisibility(poti == (mData.size() - 1) ? View.GONE : View.VISIBLE);


    }
}
