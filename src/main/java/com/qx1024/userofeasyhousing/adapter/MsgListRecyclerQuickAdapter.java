/*
 * Binds user message beans to RecyclerView rows through BaseQuickAdapter, inflating one fixed item
 * layout for each row. The only work done for each row is to show the time label on the first row
 * and hide it on every other row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.UserMsgBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MsgListRecyclerQuickAdapter extends BaseQuickAdapter<UserMsgBean,BaseViewHolder>{

    public MsgListRecyclerQuickAdapter(@Nullable List<UserMsgBean> data) {
        super(R.layout.msg_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMsgBean item) {
        final int position = helper.getAdapterPosition();

        MyTextView msg_list_time = helper.getView(R.id.msg_list_time);
        // Rows are recycled, so this line sets visibility on every bind. Position 0 gets VISIBLE;
        // any other position, for example 3, gets GONE, so a reused view never keeps a shown
        // label.
        msg_list_time.setVisibility(position == 0?View.VISIBLE:View.GONE);

    }
}
