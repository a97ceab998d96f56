/*
 * Binds CommonQuesBean items into a chat-style list of questions. Each row shows an optional date
 * header, then one of two bubbles. A "mine" bubble shows the question title as typed. A suggestion
 * bubble wraps the title in a fixed sentence whose final phrase is colored. A footer view is shown
 * only on the last row, so it moves when items are added.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.CommonQuesBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class AutoQuesChatQuickAdapter extends BaseQuickAdapter<CommonQuesBean, BaseViewHolder> {

    public AutoQuesChatQuickAdapter(@Nullable List<CommonQuesBean> data) {
        super(R.layout.auto_ques_chat_quick_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonQuesBean item) {
        // Adapter position is compared with the data size below to find the last row.
        int position = helper.getAdapterPosition();
        View auto_ques_footer = helper.getView(R.id.auto_ques_footer);
        LinearLayout auto_chat_item_mine_ll = (LinearLayout) helper.getView(R.id.auto_chat_item_mine_ll);
        LinearLayout auto_chat_item_other_ll = (LinearLayout) helper.getView(R.id.auto_chat_item_other_ll);
        MyTextView auto_chat_item_minete = (MyTextView) helper.getView(R.id.auto_chat_item_minete);
        MyTextView auto_chat_item_otherte = (MyTextView) helper.getView(R.id.auto_chat_item_otherte);
        MyTextView auto_chat_item_titletime = (MyTextView) helper.getView(R.id.auto_chat_item_titletime);
        String titleTime = item.getTitleTime();//日期
        // An empty or null date hides the header with GONE, so it takes no space.
        if (!TextUtils.isEmpty(titleTime)) {
            auto_chat_item_titletime.setVisibility(View.VISIBLE);
            auto_chat_item_titletime.setText(titleTime);
        } else {
            auto_chat_item_titletime.setVisibility(View.GONE);
        }
        //是否是我的问题
        if (item.isMineRequest()) {//我的问题
            auto_chat_item_mine_ll.setVisibility(View.VISIBLE);
            auto_chat_item_other_ll.setVisibility(View.GONE);
            auto_chat_item_minete.setText(item.getTitle());
        } else {//猜测的问题
            auto_chat_item_mine_ll.setVisibility(View.GONE);
            auto_chat_item_other_ll.setVisibility(View.VISIBLE);
            changeTextColor(auto_chat_item_otherte, item.getTitle());
        }
        // Example: with 5 items only position 4 shows the footer; after a sixth item is added, row
        // 4 has to be rebound before its footer hides.
        if (position == mData.size() - 1) {//最后的item
            auto_ques_footer.setVisibility(View.VISIBLE);
        } else {
            auto_ques_footer.setVisibility(View.GONE);
        }
    }
    /**
     * 高亮“请点击这里”的颜色
     */
    private void changeTextColor(TextView textView, String question) {
        // The sentence is a 2-character prefix, then the question, then a 6-character middle part,
        // then the 5-character final phrase, so that phrase starts at question length + 8;
        // question must be non-null because its length is read.
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder("关于"+question+"的相关咨询，请点击这里");//高亮文字
        int keysize = question.length();
        // Example: for a 4-character question the text has 17 characters and the span covers 12 to
        // 17, exactly the final five characters.
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.easy_orange)),
                keysize + 8, keysize + 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(mSpannableStringBuilder);
    }
}
