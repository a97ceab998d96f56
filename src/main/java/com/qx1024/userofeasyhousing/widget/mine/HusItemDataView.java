/*
 * Shows a single line of text inflated from a layout as a small data row. Callers set the text
 * with setData or setDataVisiable and read it back with getData, so the shown text is the row's
 * only state.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyTextView;

public class HusItemDataView extends RelativeLayout {
   private Context mContext;
    private MyTextView hus_item_date;


    public HusItemDataView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.hus_item_data_layout,this,true);
        mContext=context;
        hus_item_date=(MyTextView) findViewById(R.id.hus_item_date);
              TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MineListEmptyView);
        if (typedArray!=null){
            typedArray.recycle();
        }
    }


    /**
     * Sets the text and also makes the whole row visible, for rows that start hidden; setData
     * leaves visibility as it is.
     */
    public void setDataVisiable(String content){
        hus_item_date.setText(content);
        setVisibility(VISIBLE);
    }
    public void setData(String content){
        hus_item_date.setText(content);
    }

    public String getData(){
        // Reads the text as it is displayed now, so it reflects the last setData or
        // setDataVisiable call, or any text set in the layout.
        return hus_item_date.getText().toString();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = right-left;
    }
}
