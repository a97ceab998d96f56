/*
 * Binds message header entries as an icon and a title, both taken straight from each
 * MsgHeaderItemBean.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MsgHeaderItemBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MsgHeaderRecyQuickAdapterV2 extends BaseQuickAdapter<MsgHeaderItemBean, BaseViewHolder> {


    public MsgHeaderRecyQuickAdapterV2(@Nullable List<MsgHeaderItemBean> data) {
        super(R.layout.msg_header_recy_itemv2_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgHeaderItemBean item) {

        final int po = helper.getLayoutPosition() ;

        ImageView msg_recy_item_img = helper.getView(R.id.msg_recy_item_img);
        MyTextView msg_recy_item_te = helper.getView(R.id.msg_recy_item_te) ;

        // getRes must return a drawable resource id, because it goes unchanged into
        // setImageResource.
        msg_recy_item_img.setImageResource(item.getRes());

        // Every bind sets both the icon and the title, so recycled rows never keep a previous
        // entry's content.
        msg_recy_item_te.setText(item.getTitle());



    }

}
