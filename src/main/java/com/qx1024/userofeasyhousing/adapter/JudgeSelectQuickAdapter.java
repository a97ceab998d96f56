/*
 * Lists judge options, showing each item's title and content, with a divider below every row
 * except the last. The row's layout position is compared with the data count to find the last row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.JudgeOverBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class JudgeSelectQuickAdapter extends BaseQuickAdapter<JudgeOverBean, BaseViewHolder> {

    public JudgeSelectQuickAdapter(@Nullable List<JudgeOverBean> data) {
        super(R.layout.judge_select_string_item_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JudgeOverBean item) {
        int position=helper.getLayoutPosition();
        MyTextView judge_select_item_text=(MyTextView) helper.getView(R.id.judge_select_item_text);
        judge_select_item_text.setText(item.getTitle());

        MyTextView judge_select_item_content=(MyTextView) helper.getView(R.id.judge_select_item_content);
        judge_select_item_content.setText(item.getContent());


        View judge_select_item_botter=helper.getView(R.id.judge_select_item_botter);
        // With three items, positions 0 and 1 keep the divider and position 2 hides it; the
        // divider is set both ways so recycled rows get the right state.
        if(position==mData.size()-1)
        {
            judge_select_item_botter.setVisibility(View.GONE);
        }
        else
        {
            judge_select_item_botter.setVisibility(View.VISIBLE);
        }

    }
}
