/*
 * Menu entry row with an icon, a title and a bottom divider, all set from MineFunctionItemView
 * attributes in the constructor. Taps on the row go to an optional ClickFunction.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import qx1024.customeview.MyTextView;

public class MineFunctionItemView extends RelativeLayout {
    private Context mContext;
    private ClickFunction clickFunction;
    private ImageView mine_func_icon;
    private MyTextView mine_func_title;
    private View mine_func_line;

    public MineFunctionItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.mine_function_item_layout,this,true);
        mContext=context;
        mine_func_icon=(ImageView) findViewById(R.id.mine_func_icon);
        mine_func_title=(MyTextView) findViewById(R.id.mine_func_title);
        mine_func_line=  findViewById(R.id.mine_func_line);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MineFunctionItemView);
        if (typedArray!=null){
            // Attribute indexes: 0 title, 1 icon resource, 2 and 3 icon width and height, 4
            // divider visibility.
            String title = typedArray.getString(0);

            mine_func_title.setText(title);


            // -23 marks an unset attribute
            int icon = typedArray.getResourceId(1, -23);

         if (icon!=-23){
             mine_func_icon.setImageResource(icon);
         }

            // Width and height are read as plain numbers in dp and converted to pixels below;
            // missing values fall back to 19 by 22 dp.
            int iconWidth = typedArray.getInteger(2, -23);
            int iconHeight = typedArray.getInteger(3, -23);

            if (iconWidth==-23){
                iconWidth=19;
            }

            if (iconHeight==-23){
                iconHeight=22;
            }

            // The cast to RelativeLayout.LayoutParams depends on the icon's parent in the inflated
            // layout being a RelativeLayout.
            LayoutParams iconPar = (LayoutParams) mine_func_icon.getLayoutParams();
            iconPar.width=DisplayUtil.dip2px(mContext,iconWidth);
            iconPar.height=DisplayUtil.dip2px(mContext,iconHeight);

            // The params are set again so the new size takes effect on the next layout pass.
            mine_func_icon.setLayoutParams(iconPar);

           boolean lineAble= typedArray.getBoolean(4,true);

          // The divider is shown unless the attribute is explicitly false.
          if (!lineAble){
              mine_func_line.setVisibility(GONE);
          }else
          {
              mine_func_line.setVisibility(VISIBLE);
          }
            typedArray.recycle();
        }

        // The listener is looked up on each tap, so setClickFunction can be called after
        // inflation.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickFunction!=null){
                    clickFunction.onClick();
                }
            }
        });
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
