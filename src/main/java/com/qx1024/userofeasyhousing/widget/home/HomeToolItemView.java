/*
 * Renders one tool shortcut with a title and an icon, both taken from XML attributes, and forwards
 * a click anywhere on the view to its ClickFunction.
 */
package com.qx1024.userofeasyhousing.widget.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyTextView;

public class HomeToolItemView extends RelativeLayout {

    private ImageView home_tool_img;
    private MyTextView home_tool_title;

    private Context mContext;
    private ClickFunction clickFunction;

    public HomeToolItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.home_tool_item_view_layout, this,true);

        mContext = context;
        home_tool_img = findViewById(R.id.home_tool_img);
        home_tool_title = findViewById(R.id.home_tool_title);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeToolItemView);
        if(typedArray != null){

            // Attribute 0 is the title; when it is absent getString returns null and the label is
            // set to no text.
            String title = typedArray.getString(0);
            home_tool_title.setText(title);

            // -23 is the default when attribute 1 is missing, so in that case the layout's own
            // image is kept.
            int resId = typedArray.getResourceId(1, -23);
            if(resId != -23){
                home_tool_img.setImageResource(resId);
            }

            typedArray.recycle();
        }

        // The whole view is the click target; clickFunction is read at click time, so
        // setClickFunction may be called later.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickFunction != null){
                    clickFunction.onClick();
                }
            }
        });

    }

    public ClickFunction getClickFunction() {
        return clickFunction;
    }

    /**
     * Replaces any earlier callback; null stops clicks being forwarded.
     */
    public void setClickFunction(ClickFunction clickFunction) {
        this.clickFunction = clickFunction;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;

    }

    public interface ClickFunction{
        void onClick();
    }

}
