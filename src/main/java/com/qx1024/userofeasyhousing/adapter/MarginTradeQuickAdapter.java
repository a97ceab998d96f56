/*
 * Binds margin detail entries into MarginItemLaundryView rows, which fill themselves from the
 * bean, and shows a footer view on one row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.widget.mine.MarginItemLaundryView;

import java.util.List;

public class MarginTradeQuickAdapter extends BaseQuickAdapter<MarginDetailBean, BaseViewHolder> {



    public MarginTradeQuickAdapter(Context mContext, @Nullable List<MarginDetailBean> datas) {
        super(R.layout.margin_huslock_item_layout, datas);

        this.mContext = mContext ;

    }

    @Override
    protected void convert(BaseViewHolder helper, MarginDetailBean item) {
        final int position = helper.getLayoutPosition() ;

        MarginItemLaundryView margin_item_laundry = helper.getView(R.id.margin_item_laundry);
        View margin_item_footer = helper.getView(R.id.margin_item_footer);

        // Layout positions count any header rows the BaseQuickAdapter holds, so a position equals
        // the data count only past the last data index. With one header, the last of 4 entries
        // sits at layout position 4 and shows the footer.
        margin_item_footer.setVisibility(position == mData.size() ? View.VISIBLE : View.GONE );

        margin_item_laundry.setLaundryData(item);


    }





}
