/*
 * Fills each message overview row with the message title, a content line and a creation time shown
 * relative to now. BaseQuickAdapter inflates the overview item layout for every row and calls
 * convert once per bound bean. Content comes from a static helper on UserMsgDetailActivity, and
 * time text comes from DateUtils.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.msg.UserMsgDetailActivity;
import com.qx1024.userofeasyhousing.bean.UserMsgBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MsgOverviewRecyAdapter extends BaseQuickAdapter<UserMsgBean,BaseViewHolder> {

    public MsgOverviewRecyAdapter(@Nullable List<UserMsgBean> data) {
        super(R.layout.msg_overview_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMsgBean item) {
        helper.getLayoutPosition();

        MyTextView msg_overview_title = helper.getView(R.id.msg_overview_title);
        MyTextView msg_overview_time = helper.getView(R.id.msg_overview_time);
        MyTextView msg_overview_content = helper.getView(R.id.msg_overview_content);
        msg_overview_title.setText(item.getTitle());
        // The content text is built from the whole bean by the detail activity's static helper,
        // not read from a single field.
        msg_overview_content.setText(UserMsgDetailActivity.getMsgFixContent(item));
        String time = item.getCreateTime();
        // The raw createTime string is passed as is to DateUtils, which turns it into text
        // relative to the current time.
        msg_overview_time.setText(DateUtils.fromFormNowTimeByStr(time));

    }
}
