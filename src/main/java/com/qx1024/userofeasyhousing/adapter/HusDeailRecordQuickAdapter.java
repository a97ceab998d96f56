/*
 * Shows a user's dealt-house records in a list and hands each row's drawing to a
 * HouseItemMuitView. Each bind gives that view the shared ableTopShow flag and the row's record.
 * Row taps go up as the adapter position through an optional FunctionListener, which can be set
 * after construction.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.UserDealedHouseBean;
import com.qx1024.userofeasyhousing.widget.home.HouseItemMuitView;

import java.util.List;

public class HusDeailRecordQuickAdapter extends BaseQuickAdapter<UserDealedHouseBean, BaseViewHolder> {
    private boolean ableTopShow=false;
    public HusDeailRecordQuickAdapter(@Nullable List<UserDealedHouseBean> data) {
        super(R.layout.hus_det_record_item_layout,data);
    }

    /**
     * Swaps in a new list by reference and redraws every row.
     */
    public void setDatas(List<UserDealedHouseBean> datas)
    {
        this.mData=datas;
        notifyDataSetChanged();
    }

    public boolean isAbleTopShow() {
        return ableTopShow;
    }

    /**
     * Only affects rows bound afterwards; existing rows pick it up after a refresh such as
     * notifyDataSetChanged.
     */
    public void setAbleTopShow(boolean ableTopShow) {
        this.ableTopShow = ableTopShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDealedHouseBean item) {

        // Captured at bind time, so the click reports the position the row had when it was last
        // bound.
        final int position=helper.getAdapterPosition();
        HouseItemMuitView muitView=(HouseItemMuitView)helper.getView(R.id.home_hus_item_content);
        // Set on every bind so a recycled view never keeps a flag value from an earlier row.
        muitView.setAbleTopShow(ableTopShow);
        muitView.setHouseRecordBean(item);
        muitView.setClickFunction(new HouseItemMuitView.ClickFunction() {
            @Override
            public void competeBuy() {

            }

            @Override
            public void onClick() {
                if(functionListener!=null)
                {
                    functionListener.itemClick(position);
                }
            }
        });
    }

    public interface FunctionListener
    {
        void itemClick(int position);
    }

    private FunctionListener functionListener;

    public FunctionListener getFunctionListener() {
        return functionListener;
    }

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }
}
