/*
 * Binds each BrowseHouseBean into a browse-history row. A HouseItemMuitView shows the house and
 * its remark tip. A HusItemDataView above it shows the browse date only on rows flagged as the
 * first of their day. Click callbacks from the house view go to an optional FunctionListener with
 * the row's position, and the listener is read when the row is tapped.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.BrowseHouseBean;
import com.qx1024.userofeasyhousing.bean.HouseRemarkBean;
import com.qx1024.userofeasyhousing.widget.home.HouseItemMuitView;
import com.qx1024.userofeasyhousing.widget.mine.HusItemDataView;

import java.util.List;

public class MyScanHusQuickAdapter extends BaseQuickAdapter<BrowseHouseBean, BaseViewHolder> {


    private FunctionListener functionListener;

    public MyScanHusQuickAdapter(Context context, @Nullable List<BrowseHouseBean> data) {
        super(R.layout.scan_hus_item_view_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BrowseHouseBean item) {
        // Fixed at bind time, so the callbacks report this value and not the position at the
        // moment of the tap.
        final int position = helper.getAdapterPosition();
        HusItemDataView scan_item_date = helper.getView(R.id.scan_item_date);
        final HouseItemMuitView scan_item_muit = helper.getView(R.id.scan_item_muit);
        scan_item_muit.setHouseBean(item.getHouse());
        scan_item_muit.setClickFunction(new HouseItemMuitView.ClickFunction() {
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

        // Here a remark shows whenever its text is non-empty, whatever its id. A null remark, null
        // text and empty text all hide the tip. Every path sets the visibility, so recycled rows
        // don't keep an old tip.
        HouseRemarkBean houseRemarkBean = item.getHouseRemark();
        if (houseRemarkBean!=null){
            String remark = houseRemarkBean.getRemark();
            if (!TextUtils.isEmpty(remark)){
                scan_item_muit.setTipsVisiable(View.VISIBLE);
                scan_item_muit.setTips("        "+remark);
            }else{
                scan_item_muit.setTipsVisiable(View.GONE);
            }
        }else{
            scan_item_muit.setTipsVisiable(View.GONE);
        }
        // The date label opens each day's run of rows (firstVisiable, set by the activity's
        // countDataMuit). All other rows hide it.
        if (item.isFirstVisiable()) {
            scan_item_date.setDataVisiable(item.getScanData());
        } else {
            scan_item_date.setVisibility(View.GONE);
        }
    }


    /**
     * Can be set or replaced at any time, because the callbacks read this field only when a row is
     * tapped.
     */
    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public interface FunctionListener {
        void competeBuy(int position);

        void itemClick(int position);
    }
}
