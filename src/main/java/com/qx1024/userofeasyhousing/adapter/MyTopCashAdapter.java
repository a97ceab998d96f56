/*
 * Binds each MyTopHisItemBean into a row. The row shows its start-to-end date range, its number of
 * days with a 天 suffix and its price as a negative amount with a 元 suffix. A footer view shows
 * only under the last row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MyTopHisItemBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MyTopCashAdapter extends BaseQuickAdapter<MyTopHisItemBean, BaseViewHolder> {


    public MyTopCashAdapter(@Nullable List<MyTopHisItemBean> data) {
        super(R.layout.my_top_cash_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTopHisItemBean item) {
        final int position = helper.getAdapterPosition();
        MyTextView my_top_duration = helper.getView(R.id.my_top_duration);
        MyTextView my_top_days = helper.getView(R.id.my_top_days);
        MyTextView my_top_cash = helper.getView(R.id.my_top_cash);
        View top_cash_footer = helper.getView(R.id.top_cash_footer);
        // Compares the holder's position with the last data index. With five items, only position
        // 4 shows the footer, and a recycled row gets it hidden again.
        if (position==mData.size()-1){
            top_cash_footer.setVisibility(View.VISIBLE);
        }else{
            top_cash_footer.setVisibility(View.GONE);
        }
        my_top_duration.setText(DateUtils.getSimpleTime(item.getStartTime())+"-"+DateUtils.getSimpleTime(item.getEndTime()));
        my_top_days.setText(item.getTopNum()+"天");
        my_top_cash.setText("-"+item.getPrice()+"元");
    }


}
