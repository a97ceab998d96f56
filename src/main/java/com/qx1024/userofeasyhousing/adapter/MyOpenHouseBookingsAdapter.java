/*
 * Binds each OHHOptionsBean into a booking row that shows the house title and the booking's start
 * time. Row taps, with their position, go to an optional FunctionListener.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.List;

public class MyOpenHouseBookingsAdapter extends BaseQuickAdapter<OHHOptionsBean, BaseViewHolder> {


    private FunctionListener functionListener;
    public MyOpenHouseBookingsAdapter(Context context, @Nullable List<OHHOptionsBean> data) {
        super(R.layout.open_house_booking_item_view_layout, data);
        mContext = context;
    }




    /**
     * Passes straight to the base adapter, as do getItemCount and onCreateDefViewHolder. Row
     * types, count and holder creation therefore follow BaseQuickAdapter's defaults.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, OHHOptionsBean item) {
        final int position = helper.getAdapterPosition();
        TextView house_name = helper.getView(R.id.tv_house_name);
        house_name.setText(item.getHouseTitle());
        TextView tv_booking_time = helper.getView(R.id.tv_booking_time);
        // The same start time is formatted three times through DateUtils, giving date, weekday and
        // hour-minute parts. They are joined by spaces after the 预约： prefix.
        tv_booking_time.setText("预约："+DateUtils.getYMD(item.getStartTime())+" "+DateUtils.getEEEE(item.getStartTime())+" "+DateUtils.getHM(item.getStartTime()));
        // The listener is replaced on every bind, so a recycled view reports the position of its
        // current item. With no FunctionListener set, taps are ignored.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionListener != null) {
                    functionListener.itemClick(position);
                }
            }
        });
    }


    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public interface FunctionListener {
        void itemClick(int position);
    }
}
