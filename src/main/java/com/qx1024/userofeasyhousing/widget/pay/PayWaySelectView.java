/*
 * Inflates the payment-way layout into this RelativeLayout and keeps one MenuSelectListener that
 * callers set and read through its accessor pair. The styled attributes are obtained and recycled
 * during construction.
 */
package com.qx1024.userofeasyhousing.widget.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

public class PayWaySelectView extends RelativeLayout implements View.OnClickListener {

    private MenuSelectListener menuSelectListener;

    private LinearLayout switch_menu_seek;

    public PayWaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_way_select_view_layout, this, true);

        // A TypedArray must be recycled after use, so this one is released straight after it is
        // obtained.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchMenuView);
        if (typedArray != null) {

            typedArray.recycle();
        }



    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getPaddingLeft() - getPaddingRight();


    }

    @Override
    public void onClick(View v) {
        v.getId();
    }



    public MenuSelectListener getMenuSelectListener() {
        return menuSelectListener;
    }

    /**
     * Replaces any listener set earlier; only one listener is held at a time.
     */
    public void setMenuSelectListener(MenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    /**
     * Callback contract for a selection: itemSelect receives an int that identifies the chosen
     * item.
     */
    public interface MenuSelectListener {
        void itemSelect(int i);
    }

}
