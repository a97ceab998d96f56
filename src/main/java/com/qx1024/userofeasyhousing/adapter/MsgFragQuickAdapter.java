/*
 * Builds the message-category list. Each row's icon and title come from its adapter position
 * rather than from the bound UserBean.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.UserBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MsgFragQuickAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {


    public MsgFragQuickAdapter(@Nullable List<UserBean> data) {
        super(R.layout.msg_frag_recy_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        // Position picks the category. The item's fields are never read, so the data list only
        // sets how many rows appear.
        int postion = helper.getAdapterPosition() ;

        ImageView msg_recy_item_img = helper.getView(R.id.msg_recy_item_img);
        MyTextView msg_recy_item_title = helper.getView(R.id.msg_recy_item_title);

        // The cases cover positions 0 to 5, which are six categories. A row at position 6 or
        // beyond matches none of them and keeps the icon and title its recycled view last showed.
        switch (postion){
            case 0:
                msg_recy_item_img.setImageResource(R.drawable.msg_frag_item_time);
                msg_recy_item_title.setText("即时消息");
                break;
            case 1:
                msg_recy_item_img.setImageResource(R.drawable.msg_frag_item_consu);
                msg_recy_item_title.setText("交易提醒");
                break;
            case 2:
                msg_recy_item_img.setImageResource(R.drawable.msg_frag_item_bussise);
                msg_recy_item_title.setText("事务预约");
                break;
            case 3:
                msg_recy_item_img.setImageResource(R.drawable.msg_frag_item_price);
                msg_recy_item_title.setText("竞价变更");
                break;
            case 4:
                msg_recy_item_img.setImageResource(R.drawable.msg_frag_item_handle);
                msg_recy_item_title.setText("操作指导");
                break;
            case 5:
                msg_recy_item_img.setImageResource(R.drawable.msg_frag_item_deal);
                msg_recy_item_title.setText("成交通告");
                break;
        }
    }
}
