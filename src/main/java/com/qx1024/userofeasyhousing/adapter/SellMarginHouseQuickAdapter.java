/*
 * Lists a seller's agency houses with a title and a selection icon per row. A fixed placeholder
 * text is shown when the title is empty, and the icon image switches with the item's selected
 * flag.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.SellMarginHouseBean;

import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * 卖方中介房源列表
 */
public class SellMarginHouseQuickAdapter extends BaseQuickAdapter<SellMarginHouseBean,BaseViewHolder> {
    public SellMarginHouseQuickAdapter(@Nullable List<SellMarginHouseBean> data) {
        super(R.layout.sell_margin_hus_item_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellMarginHouseBean item) {
        helper.getLayoutPosition();

        MyTextView sell_hus_name = (MyTextView) helper.getView(R.id.sell_hus_name);

        ImageView sell_hus_switch = (ImageView) helper.getView(R.id.sell_hus_switch);

        String title = item.getHouseTitle();
        // A null or empty title falls back to the fixed placeholder string.
        sell_hus_name.setText(TextUtils.isEmpty(title)?"\u623f\u6e90\u6682\u65e0\u4fe1\u606f\u5c55\u793a":item.getHouseTitle());
        // The icon follows isSelect on each bind, so after toggling a bean that row must be
        // refreshed to show the change.
        sell_hus_switch.setImageResource(item.isSelect()?R.drawable.login_text_choose:R.drawable.swl_cicle_nor);

    }
}
