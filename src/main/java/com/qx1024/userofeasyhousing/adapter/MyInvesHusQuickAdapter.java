/*
 * Binds each UserScanHouseBean into a row. The house taken from its lock-open log goes to a
 * HouseItemMuitView, and its remark appears as a tip. A header view shows only above the first
 * row. The view's two click callbacks go to an optional FunctionListener along with the row's
 * position.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseRemarkBean;
import com.qx1024.userofeasyhousing.bean.UserScanHouseBean;
import com.qx1024.userofeasyhousing.widget.home.HouseItemMuitView;

import java.util.List;

public class MyInvesHusQuickAdapter extends BaseQuickAdapter<UserScanHouseBean, BaseViewHolder> {


    /**
     * Optional. While it is null, taps do nothing. It may be set after rows are bound, because
     * each callback reads it when tapped.
     */
    private FunctionListener functionListener;

    public MyInvesHusQuickAdapter(Context context, @Nullable List<UserScanHouseBean> data) {
        super(R.layout.inves_hus_item_view_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserScanHouseBean item) {
        // Captured once at bind time, so a callback reports the position the row had when it was
        // last bound.
        final int position = helper.getAdapterPosition();
        HouseItemMuitView inves_item_muit = helper.getView(R.id.inves_item_muit);
        View inves_hus_item_header = helper.getView(R.id.inves_hus_item_header);
        inves_item_muit.setHouseBean(item.getLockOpenLog().getHouse());
        HouseRemarkBean houseRemarkBean = item.getHouseRemark();
        // A remark counts only when its id is above zero, so a bean with id 0 hides the tip just
        // like a missing remark. Both branches set the visibility so a recycled row never keeps an
        // earlier item's tip.
        if (houseRemarkBean!=null && houseRemarkBean.getId()>0){
            inves_item_muit.setTipsVisiable(View.VISIBLE);
            inves_item_muit.setTips("        "+houseRemarkBean.getRemark());
        }else{
            inves_item_muit.setTipsVisiable(View.GONE);
        }
        inves_item_muit.setClickFunction(new HouseItemMuitView.ClickFunction() {
            @Override
            public void competeBuy() {
                if (functionListener != null) {
                    functionListener.competeBuy(position);
                }
            }

            @Override
            public void onClick() {
                if (functionListener != null) {
                    functionListener.itemClick(position);
                }
            }
        });
        // Only position 0 shows the header. Setting both branches resets recycled rows.
        if (position == 0) {
            inves_hus_item_header.setVisibility(View.VISIBLE);
        } else {
            inves_hus_item_header.setVisibility(View.GONE);
        }
    }


    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public interface FunctionListener {
        void competeBuy(int position);

        void itemClick(int position);
    }
}
