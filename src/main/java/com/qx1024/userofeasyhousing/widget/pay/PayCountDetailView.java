/*
 * Shows a unit price, a quantity and their product as text prefixed with "¥", and keeps the
 * computed total for callers. setLevel stores and shows the unit price, count multiplies the
 * stored price by a quantity with Arith.mul and shows both the quantity and the total, and
 * getTotal returns that last product. Because count reads the stored price, setLevel has to run
 * first or the total comes out as 0.
 */
package com.qx1024.userofeasyhousing.widget.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import qx1024.customeview.MyTextView;

public class PayCountDetailView extends RelativeLayout implements View.OnClickListener {

    private MyTextView pay_count_level, pay_count_num, pay_count_total;

    /**
     * level is the unit price set by setLevel; total holds the last product from count and stays 0
     * until count runs.
     */
    private double level, total = 0;

    public PayCountDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_count_det_view_layout, this, true);

        pay_count_level = (MyTextView) findViewById(R.id.pay_count_level);
        pay_count_num = (MyTextView) findViewById(R.id.pay_count_num);
        pay_count_total = (MyTextView) findViewById(R.id.pay_count_total);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchMenuView);
        if (typedArray != null) {

            typedArray.recycle();
        }



    }

    public void setLevel(double level) {
        this.level = level;
        // The price is turned into its double string form and passed through
        // TextTagUtils.clearDoubleDot before being shown after the "¥" sign.
        pay_count_level.setText("¥" + TextTagUtils.clearDoubleDot(level + ""));
    }

    /**
     * Changes only the quantity label; it neither reads level nor changes total, so getTotal still
     * returns the last count result.
     */
    public void setNum(int num) {

        pay_count_num.setText(num + "");
    }

    public void count(int num) {

        // For example, a level of 12.5 and num 3 give a total of 37.5, which is then shown in the
        // total label.
        total = Arith.mul(level, num);

        pay_count_num.setText("" + num);
        pay_count_total.setText("¥" + TextTagUtils.clearDoubleDot(total + ""));

    }

    /**
     * Returns the value stored by the latest count call; nothing is recomputed from the labels.
     */
    public double getTotal() {
        return total;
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

}
