/*
 * Binds place-search results into a list, showing each result's name and address, with a header
 * view shown only above the first row. When a search key has been set through setKey, convert
 * colours the name's characters that also occur in the key, using changeTextColor. The key is
 * shared adapter state read on every bind, so the caller sets it before refreshing the list for
 * the highlight to match the current query.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.SearchBean;

import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * @desc POI结果检索
 */
public class PoiResultSelectQuickAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {
    /**
     * Current search text; when null or empty, names are shown without highlighting.
     */
    private String key;

    public PoiResultSelectQuickAdapter(@Nullable List<SearchBean> data, Context context) {
        super(R.layout.querry_locate_item_layout, data);
        // mContext is the base adapter's context field; changeTextColor reads it to resolve the
        // easy_orange highlight colour.
        this.mContext=context;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {
        int position = helper.getAdapterPosition();

        MyTextView querry_item_aoi = (MyTextView) helper.getView(R.id.querry_item_aoi);
        MyTextView querry_item_des = (MyTextView) helper.getView(R.id.querry_item_des);

        View querry_item_header = helper.getView(R.id.querry_item_header);
        // Only adapter position 0 shows the header; rows are recycled, so every other row must set
        // GONE explicitly.
        querry_item_header.setVisibility(position==0? View.VISIBLE : View.GONE);


        querry_item_aoi.setText(item.getName());
        querry_item_des.setText(item.getAddress());

        //对关键字进行变色显示
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(item.getName())) {
            // Overwrites the plain name set above with a spanned copy of the same text.
            changeTextColor(querry_item_aoi, key, item.getName());
        }else{
            querry_item_aoi.setText(item.getName());
        }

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
        // Each key character is looked up on its own, and only its first occurrence in the content
        // is coloured, one character wide. Example: key "ab" with content "cabab" colours index 1
        // ('a') and index 2 ('b'). Later repeats stay plain, and key characters missing from the
        // content are skipped.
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
