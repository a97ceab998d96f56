/*
 * Shows a tappable row with a title, a content text, an arrow icon and a divider line, configured
 * from XML attributes read by index. Each handled tap toggles an open/closed state held in
 * ifFunctOpen. Opening calls ConditionClickListener.active() and closing calls dismiss(); each may
 * also swap the arrow and show or hide the line, depending on two attribute flags. A 500 ms lock
 * drops taps that follow a handled tap too quickly. setActive sets the same state from code,
 * without the lock.
 */
package com.qx1024.userofeasyhousing.widget.husdescribe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyTextView;
import qx1024.customeview.QXUtil;

public class HusConditionItemView extends RelativeLayout implements View.OnClickListener {

    private MyTextView hus_cod_item_title;
    private MyTextView hus_cod_item_content;
    private LinearLayout hus_cod_item;
    private ImageView hus_cod_item_arr;
    private View hus_cod_item_line;

    /**
     * Current open state. onClick flips it only when a listener is set; setActive assigns it
     * directly.
     */
    private boolean ifFunctOpen;
    private ConditionClickListener conditionClickListener;
    private boolean dissmissLine;
    /**
     * Read from attribute index 4, defaulting to true. It only decides whether onClick swaps the
     * arrow icon; setActive swaps the icon regardless.
     */
    private boolean active;
    /**
     * Tap lock: set when a tap is handled and cleared by a Runnable posted 500 ms later.
     */
    private boolean lockFunction=false;

    public HusConditionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.hus_condition_item_view_layout,this,true);
        hus_cod_item_title= (MyTextView) findViewById(R.id.hus_cod_item_title);
        hus_cod_item_content= (MyTextView) findViewById(R.id.hus_cod_item_content);
        hus_cod_item= (LinearLayout) findViewById(R.id.hus_cod_item);
        hus_cod_item_arr= (ImageView) findViewById(R.id.hus_cod_item_arr);
        hus_cod_item_line= findViewById(R.id.hus_cod_item_line);
        hus_cod_item.setOnClickListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HusConditionItemView);
        if (typedArray!=null){
            String td=typedArray.getString(0);
            hus_cod_item_title.setText(td);
            boolean bold=typedArray.getBoolean(1,false);
            if (bold){
                hus_cod_item_title.setTypeface(QXUtil.getInstance().getTypeface(3));
            }
            active=typedArray.getBoolean(4,true);//图表是否变换
            String content=typedArray.getString(2);
            hus_cod_item_content.setText(content);

            // When true, the divider is shown on opening and hidden on closing; when false, its
            // visibility stays as the layout defines it.
            dissmissLine=typedArray.getBoolean(3,false);
            // Recycled only after every attribute above has been read.
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int l=right-left;
    }

    public void setTitle(String title){
        hus_cod_item_title.setText(title);
    }
    public void setContent(String content){
        hus_cod_item_content.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hus_cod_item:
                // Example: a tap at 0 ms is handled, a tap at 300 ms is dropped, and a tap at 600
                // ms is handled again.
                if (!lockFunction){
                    lockFunction=true;
                    // With no listener set, the state, arrow and line stay unchanged, but the lock
                    // is still taken for 500 ms.
                    if (conditionClickListener!=null){
                        if (!ifFunctOpen){
                            if (active){
                                hus_cod_item_arr.setImageResource(R.drawable.scan_hus_arr_top);
                            }
                            conditionClickListener.active();
                            ifFunctOpen=true;
                            if (dissmissLine){
                                hus_cod_item_line.setVisibility(VISIBLE);
                            }
                        }else {
                            if (active){
                                hus_cod_item_arr.setImageResource(R.drawable.scan_hus_arr_bot);
                            }
                            conditionClickListener.dismiss();
                            ifFunctOpen=false;
                            if (dissmissLine){
                                hus_cod_item_line.setVisibility(GONE);
                            }
                        }
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockFunction=false;
                        }
                    },500);
                }
                break;
        }
    }

    /**
     * Notifies the listener even when the state does not change, and leaves the divider line
     * untouched.
     */
    public void setActive(boolean active){
        ifFunctOpen=active;
        if (ifFunctOpen){
            if (conditionClickListener!=null){
                conditionClickListener.active();
            }
            hus_cod_item_arr.setImageResource(R.drawable.scan_hus_arr_top);
        }else {
            if (conditionClickListener!=null){
                conditionClickListener.dismiss();
            }
            hus_cod_item_arr.setImageResource(R.drawable.scan_hus_arr_bot);
        }
    }

    public void setConditionClickListener(ConditionClickListener conditionClickListener){
        this.conditionClickListener=conditionClickListener;
    }

    /**
     * active() is called when the row opens and dismiss() when it closes, from both onClick and
     * setActive.
     */
    public interface  ConditionClickListener{
        void  active();
        void dismiss();
    }
}
