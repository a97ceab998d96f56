/*
 * Binds each margin entry into a MarginItemDetailView row. Each row gets a 1-based numbered label
 * and its selected styling, and the divider is hidden on the final row. Row taps and pay taps are
 * passed, with the row's position, to a HeaderFunction listener that the host registers through
 * setHeaderFunction. A second convert overload handles the "onlySelect" payload, so a selection
 * change repaints only the selected styling instead of rebinding the whole row.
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

public class MarginTradeHeaderQuickAdapter extends BaseQuickAdapter<MyMarginItemBean, BaseViewHolder> {

    private int userType ;
    private HeaderFunction headerFunction ;
    public MarginTradeHeaderQuickAdapter(Context mContext, @Nullable List<MyMarginItemBean> datas) {
        super(R.layout.margin_huslock_header_item_layout, datas);
        this.mContext = mContext ;

        // Read once at construction, so an existing adapter does not see a later change to this
        // preference.
        userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type") ;

    }

    @Override
    protected void convert(BaseViewHolder helper, MyMarginItemBean item) {

        // Captured at bind time and reused by both click callbacks. The reported position stays
        // current only as long as rows are rebound after the list changes.
        final int position = helper.getLayoutPosition() ;

        final  MarginItemDetailView margin_item_laundry = helper.getView(R.id.margin_item_laundry);


        margin_item_laundry.setKeyType(4);

        if(item.isSelect()){
            margin_item_laundry.serFunctionCo();
        }else{
            margin_item_laundry.removeFunctionCo();
        }

        if(item.isSelect()){
            margin_item_laundry.serFunctionCo();
        }else{
            margin_item_laundry.removeFunctionCo();
        }

        // With one entry, or on the last of several, the divider is INVISIBLE rather than GONE, so
        // the row keeps its height. For three entries, rows 0 and 1 show the divider and row 2
        // hides it.
        if(mData.size() == 1){
            margin_item_laundry.setLineVisiable(View.INVISIBLE);
        }else{
            if(position == mData.size() - 1){

                margin_item_laundry.setLineVisiable(View.INVISIBLE);

            }else{
                margin_item_laundry.setLineVisiable(View.VISIBLE);
            }
        }

        // Position 0 gets the label "交易保证金-1", and position 1 gets "交易保证金-2".
        margin_item_laundry.setMarginData(item,"交易保证金-"+(position+1));


        margin_item_laundry.setClickFunction(new MarginItemDetailView.ClickFunction() {
            @Override
            public void itemClick() {

                   // headerFunction is used without a null check, so setHeaderFunction must be
                   // called before any row can be tapped.
                   headerFunction.itemClick(position);

            }

            @Override
            public void payClcik() {

                  headerFunction.payClcik(position);

            }
        });

    }



    @Override
    protected void convert(BaseViewHolder helper, MyMarginItemBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);

        // Other payloads are left to the superclass call above, and this branch touches only the
        // selected styling.
        if(payloads != null && payloads.size() > 0 && payloads.get(0).equals("onlySelect")){
            //单选点击更新
            MarginItemDetailView margin_item_laundry = helper.getView(R.id.margin_item_laundry);
            if(item.isSelect()){
                margin_item_laundry.serFunctionCo();
            }else{
                margin_item_laundry.removeFunctionCo();
            }

        }

    }


    public void setHeaderFunction(HeaderFunction headerFunction) {
        this.headerFunction = headerFunction;
    }

    public  interface  HeaderFunction{

        void itemClick(int poti);
        void payClcik(int poti);

    }
}
