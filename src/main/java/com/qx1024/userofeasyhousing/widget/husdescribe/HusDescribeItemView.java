/*
 * Shows a label and value pair. The title comes from attribute index 0 and the content from index
 * 1. Boolean index 2, when true, recolors the title with the base_teblank color. After
 * construction, only the content can be changed, through setText.
 */
package com.qx1024.userofeasyhousing.widget.husdescribe;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyTextView;

public class HusDescribeItemView extends RelativeLayout {

    private MyTextView hus_des_fetitle;
    private MyTextView hus_des_content;

    public HusDescribeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hus_describe_item_view_layout,this,true);
        hus_des_fetitle= (MyTextView) findViewById(R.id.hus_des_fetitle);
        hus_des_content= (MyTextView) findViewById(R.id.hus_des_content);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HusDescribeItemView);
        if (typedArray!=null){
            String td=typedArray.getString(0);
            hus_des_fetitle.setText(td);

            // Defaults to false, so the title keeps the layout's color unless the attribute is
            // set.
            boolean allco=typedArray.getBoolean(2,false);
            if (allco){
                hus_des_fetitle.setTextColor(ContextCompat.getColor(context,R.color.base_teblank));
            }

            String hicontent=typedArray.getString(1);
            hus_des_content.setText(hicontent);

            typedArray.recycle();
        }
    }

    /**
     * Replaces only the content text; the title keeps its XML value.
     */
    public void setText(String content){
        hus_des_content.setText(content);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int l =right-left;
    }
}
