/*
 * Binds MarginDetailBean entries to margin_huslock_item_layout rows, handing each item to the
 * row's MarginItemLaundryView and deciding per row whether the margin_item_footer view is shown.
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

public class MarginBalanceQuickAdapter extends BaseQuickAdapter<MarginDetailBean, BaseViewHolder> {

  public MarginBalanceQuickAdapter(Context context, @Nullable List<MarginDetailBean> data) {
    super(R.layout.margin_huslock_item_layout, data);
    mContext = context;
  }

  @Override
  protected void convert(BaseViewHolder  helper, MarginDetailBean item) {
    int position = helper.getLayoutPosition();
    MarginItemLaundryView margin_item_laundry = (MarginItemLaundryView) helper.getView(R.id.margin_item_laundry);
    View margin_item_footer = helper.getView(R.id.margin_item_footer);
    // Compares the layout position, which counts any header rows the adapter holds, with the data
    // size; e.g. with one header and 3 items the item at index 2 sits at position 3 and alone
    // shows the footer.
    margin_item_footer.setVisibility(position==mData.size()?View.VISIBLE:View.GONE);
    margin_item_laundry.setLaundryData(item);
  }
}
