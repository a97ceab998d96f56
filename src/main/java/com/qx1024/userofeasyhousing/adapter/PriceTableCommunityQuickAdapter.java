/*
 * Lists community or area names and colours in orange the name characters that also occur in the
 * search key held by the adapter. It also hides the divider under the last row. The key comes from
 * setKey and is read on every bind, and changeTextColor calls key.length(), so a non-null key must
 * be set before rows are bound.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.PTCommunityBean;

import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * 小区或区域列表
 */
public class PriceTableCommunityQuickAdapter extends BaseQuickAdapter<PTCommunityBean,BaseViewHolder> {

    /**
     * These view fields hold only the views of the most recently bound row; each bind overwrites
     * them.
     */
    private MyTextView table_community_name;
    private String key;
    private View table_community_line;

    public PriceTableCommunityQuickAdapter(@Nullable List<PTCommunityBean> data) {
        super(R.layout.price_table_community_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PTCommunityBean item) {
        int position = helper.getAdapterPosition();
        table_community_line = helper.getView(R.id.table_community_line);
        table_community_name = (MyTextView) helper.getView(R.id.table_community_name);
        changeTextColor(table_community_name,key,item.getName());
        // The last data position has no separator line. Every other row resets it to VISIBLE
        // because holders are recycled.
        if(position==mData.size()-1){
            table_community_line.setVisibility(View.GONE);
        }else{
            table_community_line.setVisibility(View.VISIBLE);
        }

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * 更改关键字渲染高亮
     *
     * @param textView
     * @param key
     * @param content
     */
    private void changeTextColor(TextView textView, String key, String content) {
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content);
        int keysize = key.length();
        char[] ch = key.toCharArray();
        String currentStrPer;
        // Marks the first occurrence of each key character in content. For example, key "xy" with
        // content "yxx" colours index 1 for 'x' and index 0 for 'y'.
        for (int i = 0; i < keysize; i++) {
            currentStrPer = String.valueOf(ch[i]);
            if (content.contains(currentStrPer)) {
                int currentDex = content.indexOf(String.valueOf(ch[i]));
                mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.easy_orange)),
                        currentDex, currentDex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        textView.setText(mSpannableStringBuilder);
    }
}
