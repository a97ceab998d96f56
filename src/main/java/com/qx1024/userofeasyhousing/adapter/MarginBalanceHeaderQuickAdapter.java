/*
 * Binds MyMarginItemBean entries to margin_huslock_header_item_layout rows, each a
 * MarginItemDetailView set to key type 3. A full bind sets selection styling, the divider, a
 * numbered title and the action text, and wires the view's item and pay clicks to the
 * HeaderFunction given through setHeaderFunction. A partial bind whose first payload is
 * "onlySelect" updates only the selection styling.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.widget.mine.MarginItemDetailView;

import java.util.List;

public class MarginBalanceHeaderQuickAdapter extends BaseQuickAdapter<MyMarginItemBean, BaseViewHolder> {

  private HeaderFunction headerFunction;


  public interface HeaderFunction{
    void itemClick(int position);
    void payClcik(int position);
  }

  public MarginBalanceHeaderQuickAdapter(Context context, @Nullable List<MyMarginItemBean> data) {
    super(R.layout.margin_huslock_header_item_layout, data);
    mContext = context;
  }

  @Override
  protected void convert(BaseViewHolder  helper, MyMarginItemBean item) {
    // Layout position drives the title number, the divider and the click callbacks; e.g. the row
    // at position 2 is titled 交易收支-3.
    int position = helper.getLayoutPosition();
    MarginItemDetailView  margin_item_laundry = (MarginItemDetailView) helper.getView(R.id.margin_item_laundry);
    margin_item_laundry.setKeyType(3);
    if(item.isSelect()){
      margin_item_laundry.serFunctionCo();
    }else{
      margin_item_laundry.removeFunctionCo();
    }

    // The divider is hidden on the last row, which with a single item is also the only row, and
    // shown on all others.
    if(mData.size()==1){
      margin_item_laundry.setLineVisiable(View.INVISIBLE);
    }else{
      if(position==mData.size()-1){
        margin_item_laundry.setLineVisiable(View.INVISIBLE);
      }else{
        margin_item_laundry.setLineVisiable(View.VISIBLE);
      }
    }

    margin_item_laundry.setMarginData(item,"交易收支-" + (position+1));
    // A positive price shows 申请盈余结算 and a negative one 补缴结算; at zero no text is set here, so the
    // view keeps whatever it already shows.
    if(item.getPrice()>0){
      margin_item_laundry.serFunctionContent("申请盈余结算");
    }else if(item.getPrice()<0){
      margin_item_laundry.serFunctionContent("补缴结算");
    }
    // headerFunction is read at click time, so it must be set before any click.
    margin_item_laundry.setClickFunction(new MarginItemDetailView.ClickFunction() {
      @Override
      public void itemClick() {
        headerFunction.itemClick(position);
      }

      @Override
      public void payClcik() {
        headerFunction.payClcik(position);
      }
    });
  }

  public void setHeaderFunction(HeaderFunction headerFunction){
    this.headerFunction = headerFunction;
  }

  @Override
  protected void convert(BaseViewHolder helper, MyMarginItemBean item, @NonNull List<Object> payloads) {
    super.convert(helper, item, payloads);
    if(payloads!=null&&payloads.size()>0){
      if(payloads.get(0).equals("onlySelect")){
        MarginItemDetailView  margin_item_laundry = (MarginItemDetailView) helper.getView(R.id.margin_item_laundry);
        if(item.isSelect()){
          margin_item_laundry.serFunctionCo();
        }else{
          margin_item_laundry.removeFunctionCo();
        }
      }
    }
  }
}
