/*
 * Binds MyMarginItemBean entries to margin_huslock_header_item_layout rows of
 * MarginItemDetailView, labelling them by the user type stored in shared preferences. A full bind
 * sets key type and title, selection styling and divider, and routes the view's item and pay
 * clicks with the row position to the HeaderFunction from setHeaderFunction. A partial bind whose
 * first payload is "onlySelect" refreshes only the selection styling.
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
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.mine.MarginItemDetailView;

import java.util.List;

public class MarginHusLockHeaderQuickAdapter extends BaseQuickAdapter<MyMarginItemBean, BaseViewHolder> {

  private int userType;
  private HeaderFunction headerFunction;


  public interface HeaderFunction{
    void itemClick(int position);
    void payClcik(int position);
  }

  public MarginHusLockHeaderQuickAdapter(Context context, @Nullable List<MyMarginItemBean> data) {
    super(R.layout.margin_huslock_header_item_layout, data);
    mContext = context;
    // Read once here, so a user type saved later does not reach an adapter already built.
    userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
  }

  @Override
  protected void convert(BaseViewHolder  helper, MyMarginItemBean item) {
    int position = helper.getLayoutPosition();
    MarginItemDetailView  margin_item_laundry = (MarginItemDetailView) helper.getView(R.id.margin_item_laundry);
    String keyWord = "";
    // Type 10 gives key type 1 and 看房押金, type 20 key type 2 and 门锁押金; any other value sets no key
    // type and leaves the label empty, so the first row is titled -1.
    if(userType == 10){
      margin_item_laundry.setKeyType(1);
      keyWord = "看房押金";
    }else if(userType == 20){
      margin_item_laundry.setKeyType(2);
      keyWord = "门锁押金";
    }

    if(item.isSelect()){
      margin_item_laundry.serFunctionCo();
    }else{
      margin_item_laundry.removeFunctionCo();
    }
    if(mData.size()==1){
      margin_item_laundry.setLineVisiable(View.INVISIBLE);
    }else{
      if(position==mData.size()-1){
        margin_item_laundry.setLineVisiable(View.INVISIBLE);
      }else{
        margin_item_laundry.setLineVisiable(View.VISIBLE);
      }
    }
    // With user type 20 the row at layout position 0 is titled 门锁押金-1.
    margin_item_laundry.setMarginData(item,keyWord+"-"+(position+1));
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
    // Only the first payload is checked, and the styling below matches the full bind so both paths
    // show the same selection state.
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
