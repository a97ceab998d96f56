/*
 * Placeholder shown when a list has nothing to display: an image above a message. Both are set
 * from XML attributes in the constructor and can be replaced later through the setters. The image
 * is sized in dp, either from attributes or through the setIcon overload, and its layout params
 * are rewritten each time.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import qx1024.customeview.MyTextView;

public class MineListEmptyView extends RelativeLayout {
    private Context mContext;
    private ImageView mine_list_empty_img;
    private MyTextView mine_list_empty_te;
    private ClickFunction clickFunction;
    public MineListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mine_list_empty_view_layout,this,true);
        mContext=context;
        mine_list_empty_img=findViewById(R.id.mine_list_empty_img);
        mine_list_empty_te=findViewById(R.id.mine_list_empty_te);
        // Indexes 0 to 3 of the MineListEmptyView styleable hold the message, the icon, the width
        // and the height. The default -23 marks an attribute that was not given.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineListEmptyView);
        if (typedArray!=null){
            String text=typedArray.getString(0);
            mine_list_empty_te.setText(text);
            int iconRes= typedArray.getResourceId(1, -23);
            if (iconRes!=-23){
                mine_list_empty_img.setImageResource(iconRes);
            }
            int width=typedArray.getInteger(2, -23);
            int height=typedArray.getInteger(3,-23);
            // Missing size attributes fall back to 102 by 96 dp. For example, with only a height
            // of 80 given, the image becomes dip2px(102) by dip2px(80).
            if (width==-23){
                width=102;//该参数是图片标准尺寸
            }
            if (height==-23){
                height=96;
            }
            // The cast requires the image's parent in the inflated layout to be a LinearLayout;
            // otherwise a ClassCastException is thrown.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mine_list_empty_img.getLayoutParams();
            layoutParams.width= DisplayUtil.dip2px(mContext,width);
            layoutParams.height=DisplayUtil.dip2px(mContext,height);
            mine_list_empty_img.setLayoutParams(layoutParams);
            typedArray.recycle();
        }
    }
    public void setContentIcon(String content,int resId){
        mine_list_empty_te.setText(content);
        mine_list_empty_img.setImageResource(resId);
    }
    public void setIcon(int resId){
        mine_list_empty_img.setImageResource(resId);
    }
    /**
     * Same sizing as the constructor, but it uses the caller's dp values and applies no defaults.
     */
    public void setIcon(int resId,int widthDp,int heightDp){
        mine_list_empty_img.setImageResource(resId);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mine_list_empty_img.getLayoutParams();
        layoutParams.width= DisplayUtil.dip2px(mContext,widthDp);
        layoutParams.height=DisplayUtil.dip2px(mContext,heightDp);
        mine_list_empty_img.setLayoutParams(layoutParams);
    }
    public void setContent(String content){
        mine_list_empty_te.setText(content);
    }

    public void setClickFunction(ClickFunction clickFunction) {
        this.clickFunction = clickFunction;
    }

    public void setEmptyContent(String content){
        mine_list_empty_te.setText(content);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width=r-l;

    }
    public interface ClickFunction{
        void onClick();
    }
}
