/*
 * Read-only data row with a title, content text and an optional arrow, set up from
 * MineDataOverItemView attributes. setOriContent records the starting value, and changeContent
 * compares each new text with it and stores the result in the change flag. When the conver
 * attribute is set, both methods pass the content view to TextTagUtils.coverWord after setting the
 * text. Taps on the row go to an optional ClickFunction.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import qx1024.customeview.MyTextView;

public class MineDataOverItemView extends RelativeLayout {
    private Context mContext;
    private ImageView mine_data_arr;
    private MyTextView mine_data_title;
    private MyTextView mine_data_content;
    private ClickFunction clickFunction;
    private String oriContent;
    private boolean conver;
    private boolean change;


    public MineDataOverItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.mine_data_over_view_layout,this,true);
        mContext=context;
        mine_data_arr=(ImageView) findViewById(R.id.mine_data_arr);
        mine_data_title = (MyTextView) findViewById(R.id.mine_data_title);
        mine_data_content = (MyTextView) findViewById(R.id.mine_data_content);
          TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MineDataOverItemView);
        if (typedArray!=null){

            // Attribute indexes: 0 title, 1 hint, 2 conver flag, 3 initial content, 4 arrow
            // visibility, which defaults to shown.
            String title = typedArray.getString(0);

            mine_data_title.setText(title);

            String hint = typedArray.getString(1);

            mine_data_content.setHint(hint);

            String content = typedArray.getString(3);
            mine_data_content.setText(content);

          boolean lineAble = typedArray.getBoolean(4,true);

          if (!lineAble){
              mine_data_arr.setVisibility(GONE);
          }else
          {
              mine_data_arr.setVisibility(VISIBLE);
          }

            // Kept in a field because setOriContent and changeContent check it on every later
            // update.
            conver = typedArray.getBoolean(2, false);

            typedArray.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickFunction!=null){
                    clickFunction.onClick();
                }
            }
        });
    }

    public void setOriContent(String content){
        oriContent=content;
        mine_data_content.setText(oriContent);
        // coverWord runs after setText, so it works on the text just set.
        if (conver)
        TextTagUtils.coverWord(mine_data_content);
    }

    public void  changeContent(String content){
        // TextUtils.equals treats two nulls as equal, so change is false when both texts are null.
        // For an original of "abc" and a new text of "abd", it becomes true.
        change = !TextUtils.equals(oriContent, content);
        mine_data_content.setText(content);
        if (conver)
        TextTagUtils.coverWord(mine_data_content);
    }



    public void setClickFunction(ClickFunction clickFunction) {
        this.clickFunction = clickFunction;
    }

    public interface ClickFunction {
        void onClick();
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = right-left;

    }
}
