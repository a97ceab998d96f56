/*
 * Outlined action button for a house list item, showing one of six actions chosen by a numeric
 * type or a string key. A type picks the label text, a green or orange colour for the text and
 * border, and an icon, and it installs a new rounded background. The string overload only maps
 * keys to those numbers. The label can later be overwritten through setData or setDataVisiable and
 * read back with getData.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import qx1024.customeview.MyTextView;

public class MyHusListFunctionView extends RelativeLayout {
    private Context mContext;
    private MyTextView hus_list_item_te;
    private ImageView hus_list_item_img;
    /**
     * Resolved once in the constructor before setDisplayType runs, because every case paints with
     * one of them.
     */
    private int themeCoGreen,themeCoOrange;
    public MyHusListFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hus_list_item_function_layout,this,true);
        mContext=context;
        hus_list_item_te=findViewById(R.id.hus_list_item_te);
        hus_list_item_img=findViewById(R.id.hus_list_item_img);

        themeCoGreen= ContextCompat.getColor(context,R.color.base_fegreen);
        themeCoOrange= ContextCompat.getColor(context,R.color.easy_orange);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyHusListFunctionView);
        if (typedArray!=null){
            // Index 0 of the styleable defaults to 0, which matches no case, so without the
            // attribute the inflated layout's own text and icon stay.
            int type=typedArray.getInt(0,0);
            setDisplayType(type);
            typedArray.recycle();
        }
    }
    public void setDisplayType(int type){
        // A new drawable is made on each call, so each type change replaces the background rather
        // than changing a shared one. The 3 dp corner radius applies to every case.
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(mContext,3.0f));
        // Types 1 and 4 use green and the others use orange; types 3 and 6 share one icon. Any
        // other number leaves the text, icon and background as they were.
        switch (type){
            case 1:
                hus_list_item_te.setText("添加报价");
                hus_list_item_te.setTextColor(themeCoGreen);
                hus_list_item_img.setImageResource(R.drawable.hus_item_money);
                gradientDrawable.setStroke(DisplayUtil.dip2px(mContext,0.8f),themeCoGreen);;
                setBackground(gradientDrawable);
                break;
            case 2:
                hus_list_item_te.setText("撤销房源");
                hus_list_item_te.setTextColor(themeCoOrange);
                hus_list_item_img.setImageResource(R.drawable.hus_item_undo);
                gradientDrawable.setStroke(DisplayUtil.dip2px(mContext,0.8f),themeCoOrange);;
                setBackground(gradientDrawable);
                break;
            case 3:
                hus_list_item_te.setText("申请装锁");
                hus_list_item_te.setTextColor(themeCoOrange);
                hus_list_item_img.setImageResource(R.drawable.hus_item_install);
                gradientDrawable.setStroke(DisplayUtil.dip2px(mContext,0.8f),themeCoOrange);;
                setBackground(gradientDrawable);
                break;
            case 4:
                hus_list_item_te.setText("发布房源");
                hus_list_item_te.setTextColor(themeCoGreen);
                hus_list_item_img.setImageResource(R.drawable.hus_item_publish);
                gradientDrawable.setStroke(DisplayUtil.dip2px(mContext,0.8f),themeCoGreen);;
                setBackground(gradientDrawable);
                break;
            case 5:
                hus_list_item_te.setText("申请拆锁");
                hus_list_item_te.setTextColor(themeCoOrange);
                hus_list_item_img.setImageResource(R.drawable.hus_item_uninstall);
                gradientDrawable.setStroke(DisplayUtil.dip2px(mContext,0.8f),themeCoOrange);;
                setBackground(gradientDrawable);
                break;
            case 6:
                hus_list_item_te.setText("开放看房");
                hus_list_item_te.setTextColor(themeCoOrange);
                hus_list_item_img.setImageResource(R.drawable.hus_item_install);
                gradientDrawable.setStroke(DisplayUtil.dip2px(mContext,0.8f),themeCoOrange);;
                setBackground(gradientDrawable);
                break;
        }
    }
    public void setDisplayType(String type){
        // Maps each key to a type: price 1, undo 2, install 3, publish 4, unstall 5, open_house 6.
        // Unknown keys change nothing, and a null key throws NullPointerException from the string
        // switch.
        switch (type){
            case "price":
                setDisplayType(1);
                break;
            case "undo":
                setDisplayType(2);
                break;
            case "install":
                setDisplayType(3);
                break;
            case "publish":
                setDisplayType(4);
                break;
            case "unstall":
                setDisplayType(5);
                break;
            case "open_house":
                setDisplayType(6);
                break;
        }
    }
    /**
     * Replaces the label that setDisplayType set, keeping its colour, icon and border, and makes
     * the view visible.
     */
    public void setDataVisiable(String data){
        hus_list_item_te.setText(data);
        setVisibility(VISIBLE);
    }

    public void setData(String data){
        hus_list_item_te.setText(data);
    }

    /**
     * Returns the label now shown, whether it came from a display type or from setData.
     */
    public String getData(){
        return hus_list_item_te.getText().toString();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width=r-l;

    }
}
