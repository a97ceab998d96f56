/*
 * Binds each MarginDetailBean into a row by handing it whole to a MarginItemLaundryView, and shows
 * a footer view only beneath the last row. Two colors are read from resources once, in the
 * constructor.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.widget.mine.MarginItemLaundryView;

import java.util.List;

public class PaymentItemQuickAdapter extends BaseQuickAdapter<MarginDetailBean, BaseViewHolder> {


    private int colorOwn;
    private int colorDis;

    public PaymentItemQuickAdapter(Context context, @Nullable List<MarginDetailBean> data) {
        super(R.layout.payment_2_item_layout, data);
        mContext = context;
        colorOwn = ContextCompat.getColor(mContext,R.color.payment_item_ownco);
        colorDis = ContextCompat.getColor(mContext,R.color.payment_item_disco);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarginDetailBean item) {
        // Uses the layout position. With four items, only position 3 gets the footer, and both
        // branches set the visibility so recycled rows are reset.
        int position = helper.getLayoutPosition();
        MarginItemLaundryView margin_item_laundry = helper.getView(R.id.margin_item_laundry);
        View margin_item_footer = helper.getView(R.id.margin_item_footer);
        if (position==mData.size()-1){
            margin_item_footer.setVisibility(View.VISIBLE);
        }else {
            margin_item_footer.setVisibility(View.GONE);
        }

        margin_item_laundry.setLaundryData(item);
    }
}
