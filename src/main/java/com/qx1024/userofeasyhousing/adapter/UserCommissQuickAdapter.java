/*
 * Binds commission items to rows, rewriting a "-9999" upper bound in each title to a suffix and
 * showing each content value, through getConcluteStr, as a number with at least one decimal
 * followed by 折.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.CommissItemBean;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class UserCommissQuickAdapter extends BaseQuickAdapter<CommissItemBean, BaseViewHolder> {

    public UserCommissQuickAdapter(@Nullable List<CommissItemBean> data) {
        super(R.layout.user_commiss_item_layout, data);
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommissItemBean item) {
        helper.getAdapterPosition();
        String title = item.getTitle();
        MyTextView commiss_item_title = helper.getView(R.id.commiss_item_title);
        // For example a title "5-9999" becomes "5人以上"; every occurrence is replaced.
        if (title.contains("-9999")) {
            title = title.replace("-9999", "人以上");
        }
        commiss_item_title.setText(title);
        MyTextView commiss_item_content = helper.getView(R.id.commiss_item_content);
        commiss_item_content.setText(getConcluteStr(item.getContent()) + "折");
    }

    /**
     * Multiplies the rate by ten and ensures the text has a decimal part: "0.85" gives 8.5 and
     * stays "8.5", while a cleaned result with no dot such as "9" becomes "9.0". Double.valueOf
     * throws on null or non-numeric content.
     */
    public static String getConcluteStr(String content) {
        double count = Arith.mul(Double.valueOf(content), 10d);
        content = TextTagUtils.clearDoubleDot(count + "");
        if (content.contains(".")) {
            int index = content.indexOf(".");
            // Number of characters after the dot; zero means the text ends in a dot, so a "0" is
            // appended.
            int els = content.length() - index - 1;
            if (els == 0) {
                content = content + "0";
            }
            return content;
        } else {
            return content + ".0";
        }
    }
}
