/*
 * Renders one deposit or margin record as a row. setKeyType picks a prefix label, then
 * setMarginData builds a coloured signed amount, switches the status, pay and settlement views,
 * and fills the title and house description. The prefix is kept in keyWord, so setKeyType must run
 * before setMarginData or the amount appears with no prefix. Taps on the main area and on the pay
 * button go through onClick to a ClickFunction set by the caller. The background highlight and the
 * function text are set on their own through serFunctionCo, removeFunctionCo and
 * serFunctionContent.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import qx1024.customeview.MyTextView;

public class MarginItemDetailView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private MyTextView margin_detail_title;
    private MyTextView margin_detail_funte;
    private MyTextView margin_detail_content;
    private MyTextView margin_detail_ya;
    private MyTextView margin_detail_describe;
    private View margin_detail_line;
    private LinearLayout margin_item_pay;
    private MyTextView margin_detail_waiting;
    /**
     * Prefix placed before the amount. It stays empty until setKeyType receives a value from 1 to
     * 4.
     */
    private String keyWord="";
    private MyTextView margin_detail_takeprice;
    private LinearLayout margin_item_payll;
    private int colorGreen;
    private int colorOrange;
    private LinearLayout mainview;
    private MyTextView margin_detail_refund;
    private int functionCo;


    private ClickFunction clickFunction;

    public MarginItemDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.margin_item_detail_view_layout,this,true);
        mContext=context;
        margin_detail_title=(MyTextView) findViewById(R.id.margin_detail_title);
        margin_detail_funte=(MyTextView)findViewById(R.id.margin_detail_funte);
        margin_detail_content=(MyTextView) findViewById(R.id.margin_detail_content);
        margin_detail_ya=(MyTextView) findViewById(R.id.margin_detail_ya);
        margin_detail_describe=(MyTextView) findViewById(R.id.margin_detail_describe);
        margin_detail_line = findViewById(R.id.margin_detail_line);
        margin_item_pay=(LinearLayout) findViewById(R.id.margin_item_pay);
        margin_detail_waiting=(MyTextView) findViewById(R.id.margin_detail_waiting);
        margin_detail_takeprice=(MyTextView) findViewById(R.id.margin_detail_takeprice);
        margin_item_payll=(LinearLayout) findViewById(R.id.margin_item_payll);
        margin_detail_refund=(MyTextView) findViewById(R.id.margin_detail_refund);
        mainview=(LinearLayout) findViewById(R.id.mainview);
        // Colours are resolved once here so setMarginData and serFunctionCo can reuse them: green
        // for zero or positive amounts, orange for negative ones, and functionCo as the highlight
        // background.
        colorGreen=ContextCompat.getColor(mContext,R.color.base_fegreen);
        colorOrange=ContextCompat.getColor(mContext,R.color.easy_orange);
        functionCo=ContextCompat.getColor(mContext,R.color.margin_detail_item_funco);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MineListEmptyView);
        if (typedArray!=null){
            typedArray.recycle();
        }

        // Only these two children forward taps, and onClick tells them apart by view id.
        mainview.setOnClickListener(this);
        margin_item_pay.setOnClickListener(this);
    }

    /**
     * Maps 1 to 4 onto a prefix label; any other value keeps whatever keyWord already held.
     */
    public void setKeyType(int type){
        switch (type){
            case 1:
                keyWord="看房押金";
                break;
            case 2:
                keyWord="门锁押金";
                break;
            case 3:
                keyWord="交易收支";
                break;
            case 4:
                keyWord="交易保证金";
                break;
                default:
        }
    }

    public void setMarginData(MyMarginItemBean data,String title){

        margin_detail_title.setText(title);
        double price = data.getPrice();

        // Sign prefix: empty for zero, "+" for a positive amount and "-" for a negative one. The
        // digits appended next use the absolute value, so the sign is never written twice.
        String parma = price >= 0 ? price==0 ? "":"+" : "-";

        parma+=TextTagUtils.clearDoubleDot(Math.abs(price)+"");

        SpannableString spannableString = new SpannableString(keyWord+parma +"元");
        int color =  price >= 0 ? colorGreen:colorOrange;

        // The span starts after the prefix and stops before the trailing "元", so only the sign and
        // number are coloured. With a four-character keyWord and three characters of sign and
        // number, the string has eight characters and the span covers indexes 4 to 7.
        spannableString.setSpan(new ForegroundColorSpan(color),keyWord.length(),spannableString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A zero amount hides the whole amount row.
        if (price==0){
            margin_item_payll.setVisibility(GONE);
        }else
        {
            margin_item_payll.setVisibility(VISIBLE);
        }

        // The pay button is hidden first and shown again only by the status 10 branch or the title
        // branch below, so a later call does not inherit it from an earlier one.
        margin_item_pay.setVisibility(GONE);

        margin_detail_content.setText(spannableString);

        String houseTitle = data.getHouseTitle();
        if (!TextUtils.isEmpty(houseTitle)){
            margin_detail_describe.setVisibility(VISIBLE);
            margin_detail_describe.setText("房源"+houseTitle);
        }else
        {
            margin_detail_describe.setVisibility(GONE);
        }

        // Each status code shows at most one of the three badges: 15 shows margin_detail_ya, 20
        // the waiting badge and 25 the refund badge. Status 10 and any other value show none of
        // them. Status 10 also shows the pay button when the amount is positive.
        if (data.getStatus()==15){
            margin_detail_ya.setVisibility(VISIBLE);
            margin_detail_waiting.setVisibility(GONE);
            margin_detail_refund.setVisibility(GONE);
        }else if(data.getStatus()==10){
            margin_detail_ya.setVisibility(GONE);
            margin_detail_waiting.setVisibility(GONE);
            margin_detail_refund.setVisibility(GONE);
            if (price>0){
                margin_item_pay.setVisibility(VISIBLE);
            }
        }else if (data.getStatus()==20){
            margin_detail_ya.setVisibility(GONE);
            margin_detail_waiting.setVisibility(VISIBLE);
            margin_detail_refund.setVisibility(GONE);
        }else if (data.getStatus()==25){
            margin_detail_ya.setVisibility(GONE);
            margin_detail_waiting.setVisibility(GONE);
            margin_detail_refund.setVisibility(VISIBLE);
        } else {
            margin_detail_ya.setVisibility(GONE);
            margin_detail_waiting.setVisibility(GONE);
            margin_detail_refund.setVisibility(GONE);
        }

        // Titles that contain "交易收支" add to the status result: any non-zero amount, negative ones
        // included, shows the pay button. The amount from getTakePrice is shown only when it is
        // above zero.
        if (title.contains("交易收支")){
            if (price!=0){
                margin_item_pay.setVisibility(VISIBLE);
            }
            double takePrice = data.getTakePrice();
            if (takePrice>0){
                margin_detail_takeprice.setVisibility(VISIBLE);
                String pri = TextTagUtils.clearDoubleDot(takePrice + "");
                SpannableString spannable = new SpannableString("（其中"+pri+"元处于结算中）");
                // Index 3 skips the full-width parenthesis and the two characters after it, so
                // only the number is green. For pri "12" the span covers indexes 3 to 5.
                spannable.setSpan(new ForegroundColorSpan(colorGreen),3,3+pri.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                margin_detail_takeprice.setText(spannable);
            }else
            {
                margin_detail_takeprice.setVisibility(GONE);
            }
        }else
        {
            // Other titles never show the settlement line.
            margin_detail_takeprice.setVisibility(GONE);
        }
    }
    /**
     * Highlights the row by painting functionCo as its background; removeFunctionCo sets it back
     * to transparent.
     */
    public void serFunctionCo(){
        setBackgroundColor(functionCo);
    }


    public void serFunctionContent(String content){
        margin_detail_funte.setText(content);
    }

    public void removeFunctionCo(){
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the divider only.
     */
    public void setLineVisiable(int visiable){
        margin_detail_line.setVisibility(visiable);
    }




    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = right-left;

    }



    @Override
    public void onClick(View v) {
        // Routes each tap by view id to the matching callback; nothing happens while no listener
        // is set.
        switch (v.getId()){
            case R.id.margin_item_pay:
                if (clickFunction!=null){
                    clickFunction.payClcik();
                }
                break;
            case R.id.mainview:
                if (clickFunction!=null){
                    clickFunction.itemClick();
                }
                break;
                default:
        }
    }

    public void setClickFunction(ClickFunction clickFunction) {
        this.clickFunction = clickFunction;
    }

    /**
     * Callbacks for the pay button and for the whole row.
     */
    public interface ClickFunction {
        void payClcik();
        void itemClick();
    }

}
