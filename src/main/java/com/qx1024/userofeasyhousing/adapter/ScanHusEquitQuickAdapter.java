/*
 * Shows house equipment and condition tags, each as a HusConditionItemView with the tag name as
 * title and its report as content. Taps in a row are forwarded as that row's position to an
 * optional ConditionFunction. A partial refresh with the "onlyReport" payload rewrites only title
 * and content and keeps the listener from the full bind. With no payload, the full convert runs.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseEquipTagBean;
import com.qx1024.userofeasyhousing.widget.husdescribe.HusConditionItemView;

import java.util.List;

/**
 * 房屋设备和状况适配器
 */
public class ScanHusEquitQuickAdapter extends BaseQuickAdapter<HouseEquipTagBean, BaseViewHolder> {
    private ConditionFunction conditionFunction;

    public ScanHusEquitQuickAdapter(@Nullable List<HouseEquipTagBean> data) {
        super(R.layout.scan_hus_equip_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseEquipTagBean item) {
        // Position is captured at bind time, and the listeners below report this captured value
        // until the row is bound again.
        final int position = helper.getLayoutPosition();

        final HusConditionItemView scan_hus_equip = (HusConditionItemView) helper.getView(R.id.scan_hus_equip);
        scan_hus_equip.setTitle(item.getName());
        scan_hus_equip.setContent(item.getReport());

        // Both the active and dismiss callbacks call conditionFunction.active with the same
        // position.
        scan_hus_equip.setConditionClickListener(new HusConditionItemView.ConditionClickListener() {
            @Override
            public void active() {
                // No callback is delivered before setConditionFunction has been called.
                if(conditionFunction!=null){
                    conditionFunction.active(position);
                }
            }

            @Override
            public void dismiss() {
                if(conditionFunction!=null){
                    conditionFunction.active(position);
                }
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, HouseEquipTagBean item, @NonNull List<Object> payloads) {
        if(payloads!=null && payloads.size()>0){
            if(payloads.get(0).equals("onlyReport")){
                HusConditionItemView scan_hus_equip = (HusConditionItemView) helper.getView(R.id.scan_hus_equip);
                scan_hus_equip.setTitle(item.getName());
                scan_hus_equip.setContent(item.getReport());
            }
        }else{
            convert(helper, item);
        }
    }


    public void setConditionFunction(ConditionFunction conditionFunction) {
        this.conditionFunction = conditionFunction;
    }

    public interface ConditionFunction {
        void active(int postion);
    }

}
