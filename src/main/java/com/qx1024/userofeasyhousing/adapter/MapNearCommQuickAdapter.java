/*
 * Binds MapMarkerRegionBean items to map_nearcomm_item_layout rows through BaseQuickAdapter,
 * showing each region's name and highlighting the selected ones.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MapMarkerRegionBean;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MapNearCommQuickAdapter extends BaseQuickAdapter<MapMarkerRegionBean, BaseViewHolder> {

  private String key;
  private LinearLayout nearcomm_item_ll;

  public MapNearCommQuickAdapter(@Nullable List<MapMarkerRegionBean> data) {
    // The row layout is fixed here, while the list may be null as the annotation allows.
    super(R.layout.map_nearcomm_item_layout, data);
  }

  public void setKey(String key){
    this.key = key;
  }

  @Override
  protected void convert(BaseViewHolder  helper, MapMarkerRegionBean item) {
    helper.getAdapterPosition();
    LinearLayout nearcomm_item_ll = (LinearLayout) helper.getView(R.id.nearcomm_item_ll);
    // Selected rows get a translucent dark gray (alpha 0x77 over #333333), and unselected rows are
    // set back to transparent, which clears any highlight left on a recycled row.
    nearcomm_item_ll.setBackgroundColor(item.isSelect()?Color.parseColor("#77333333"):Color.TRANSPARENT);
    MyTextView nearcomm_item_te = (MyTextView) helper.getView(R.id.nearcomm_item_te);
    nearcomm_item_te.setText(item.getName());
  }
}
