/*
 * Lists CommonQuesBean titles as matches for a search key and colors each character in a title
 * that also appears in the key. setKey stores the key that the next bind uses. With no key or an
 * empty title, the title is shown plain. A divider is shown under every row except the last.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.CommonQuesBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class AutoQuesLinkQuickAdapter extends BaseQuickAdapter<CommonQuesBean, BaseViewHolder> {

    /*关键字*/
    private String key;

    public AutoQuesLinkQuickAdapter(@Nullable List<CommonQuesBean> data) {
        super(R.layout.auto_ques_link_item_layout, data);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonQuesBean item) {
        int position = helper.getAdapterPosition();
        MyTextView autolink_item_te = (MyTextView) helper.getView(R.id.autolink_item_te);
        View autolink_item_line = helper.getView(R.id.autolink_item_line);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(item.getTitle())) {
            changeTextColor(autolink_item_te, key, item.getTitle());
        } else {
            autolink_item_te.setText(item.getTitle());
        }
        // The last row hides the divider and every other row shows it, which is why the position
        // is compared with the data size.
        autolink_item_line.setVisibility((position == mData.size() - 1) ? View.GONE : View.VISIBLE);
    }

    private void changeTextColor(TextView textView, String key, String content) {
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content);//高亮文字
        int keysize = key.length();
        char[] ch = key.toCharArray();
        // Each key character is looked up on its own, not the key as a whole word.
        for (int i = 0; i < keysize; i++) {
            String currentStrPer = String.valueOf(ch[i]);
            if (content.contains(currentStrPer)) {
                // indexOf gives only the first occurrence. Example: key "房价" with content "新房价格房"
                // colors indexes 1 and 2, and the later "房" at index 4 stays plain; a repeated key
                // character colors the same index again.
                int currentDex = content.indexOf(String.valueOf(ch[i]));//当前索引
                mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.easy_orange)),
                        currentDex, currentDex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        textView.setText(mSpannableStringBuilder);
    }

}
