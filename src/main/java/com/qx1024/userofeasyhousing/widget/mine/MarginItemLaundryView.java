/*
 * Shows one ledger entry: setLaundryData fills the title, the formatted creation time, the serial
 * number and any extra content. The title and content views are hidden when their text is empty.
 * The main work is finding the amount inside the free-text cause and colouring it: green for zero
 * or positive, orange for negative, or whenever the cause contains a minus sign. The amount is
 * searched first in its plain double form and then in the form returned by
 * TextTagUtils.clearDoubleDot. Only the first of these that matches gets coloured.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import qx1024.customeview.MyTextView;

public class MarginItemLaundryView extends RelativeLayout {
    private MyTextView margin_laundry_title;
    private MyTextView margin_laundry_time;
    private MyTextView margin_laundry_content;
    private MyTextView margin_laundry_no;
    private int colorGreen;
    private int colorOrange;
    private Context mContext;
    private MyTextView margin_laundry_hustitle;
    private MyTextView margin_laundry_fecon;
    private MyTextView margin_laundry_free;


    public MarginItemLaundryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.margin_item_laundry_view_layout,this,true);
        mContext=context;
        margin_laundry_title=(MyTextView) findViewById(R.id.margin_laundry_title);
        margin_laundry_time=(MyTextView) findViewById(R.id.margin_laundry_time);
        margin_laundry_content=(MyTextView) findViewById(R.id.margin_laundry_content);
        margin_laundry_no=(MyTextView) findViewById(R.id.margin_laundry_no);
        margin_laundry_hustitle=(MyTextView) findViewById(R.id.margin_laundry_hustitle);
        margin_laundry_fecon=(MyTextView) findViewById(R.id.margin_laundry_fecon);
        margin_laundry_free=(MyTextView) findViewById(R.id.margin_laundry_free);

        colorGreen=ContextCompat.getColor(mContext,R.color.base_fegreen);
        colorOrange=ContextCompat.getColor(mContext,R.color.easy_orange);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MineListEmptyView);
        if (typedArray!=null){
            typedArray.recycle();
        }
    }

    public void setLaundryData(MarginDetailBean data){
       double price = data.getPrice();
       String title = data.getTitle();
        if (!TextUtils.isEmpty(title)){
            margin_laundry_title.setVisibility(VISIBLE);
            margin_laundry_title.setText(title);
        }else {
            margin_laundry_title.setVisibility(GONE);
        }
        margin_laundry_time.setText(DateUtils.getSimpleMinTime(data.getCreateTime()));

        String cause = data.getCause();
        if (!TextUtils.isEmpty(cause)){

            // Converting a double to a string gives forms such as "50.0", or "-50.0" when the
            // price is negative, and this raw form is searched first.
            String part  = price+"";

            int index = cause.indexOf(part);

            int index1 = cause.indexOf(TextTagUtils.clearDoubleDot(part));

            int end=0;

            SpannableString spannableString = new SpannableString(cause);

            int color= price >= 0 ? colorGreen:colorOrange;

            // Any "-" anywhere in cause forces orange, even when the price itself is not negative.
            if (cause.contains("-"))
                color=colorOrange;

            // the span also covers the sign before the amount and a trailing "0"
            if (index>0){

                // end points just past the matched amount. The character at end is read only
                // when cause has one after the amount.
                end = index +part.length();

                if (end < cause.length() && TextUtils.equals(cause.substring(end,end+1),"0"))
                    end+=1;

                // Starting at index-1 takes in the character just before the number, and the
                // index>0 test keeps that start from dropping below zero, so a match at position 0
                // stays uncoloured. For cause "支出-50.0" and price 50.0, index is 3 and end is 7,
                // so the span covers "-50.0".
                spannableString.setSpan(new ForegroundColorSpan(color),index-1,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if (index1>0){
                // The fallback uses the shorter cleaned string's length, so end lands just past
                // that form of the number.
                end = index1 +TextTagUtils.clearDoubleDot(part).length();

                if (end < cause.length() && TextUtils.equals(cause.substring(end,end+1),"0"))
                    end+=1;

                spannableString.setSpan(new ForegroundColorSpan(color),index1-1,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            margin_laundry_content.setText(spannableString);
            margin_laundry_content.setVisibility(VISIBLE);
        }else {
            margin_laundry_content.setVisibility(GONE);
        }

        // Only expenditure status 20 shows the margin_laundry_free badge.
        if (data.getExpenditureStatus()==20){
            margin_laundry_free.setVisibility(VISIBLE);
        }else
        {
            margin_laundry_free.setVisibility(GONE);
        }

        // Unlike the other fields, the serial number line is filled with no empty check.
        margin_laundry_no.setText("流水号："+data.getSequentialNumber());

        String content = data.getContent();

        if (TextUtils.isEmpty(content)){
            margin_laundry_fecon.setVisibility(GONE);
        }else {
            margin_laundry_fecon.setVisibility(VISIBLE);
            margin_laundry_fecon.setText(content);
        }

    }




    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = right-left;
    }
}
