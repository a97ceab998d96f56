/*
 * Binds house cards, passing the top-show flag and the house to each HouseItemMuitView. The click
 * callbacks a card gets depend on which listener is set when it binds: the buyer FunctionListener
 * wins if both are set, the seller SellFunctionListener is used only when the buyer one is null,
 * and with neither no click handler is attached. Each callback reports the adapter position
 * captured at bind time.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.widget.home.HouseItemMuitView;

import java.util.List;

public class HomeLinkQuickAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

    private FunctionListener functionListener;
    private SellFunctionListener sellFunctionListener;

    /**
     * Read in convert; setAbleTopShow does not refresh rows, so a change shows only on rows bound
     * afterwards.
     */
    private boolean ableTopShow=false;

    public HomeLinkQuickAdapter(@Nullable List<HouseBean> data) {
        super(R.layout.home_link_source_item_layout,data);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<HouseBean> data){
        mData=data;
        notifyDataSetChanged();
    }

    public boolean isAbleTopShow() {
        return ableTopShow;
    }

    public void setAbleTopShow(boolean ableTopShow) {
        this.ableTopShow = ableTopShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item) {
        final int positon=helper.getAdapterPosition();
        HouseItemMuitView home_hus_item_content=(HouseItemMuitView)helper.getView(R.id.home_hus_item_content);
        home_hus_item_content.setAbleTopShow(ableTopShow);
        home_hus_item_content.setHouseBean(item);
        // The choice is made at bind time, so a listener set later reaches only rows bound after
        // that.
        if(functionListener!=null){
            home_hus_item_content.setClickFunction(new HouseItemMuitView.ClickFunction() {
                @Override
                public void onClick() {
                    if(functionListener!=null)functionListener.itemClick(positon);
                }

                @Override
                public void competeBuy() {
                    System.out.println("00000000");
                    if(functionListener!=null)functionListener.competeBuy(positon);
                }
            });

        }else if(sellFunctionListener!=null){
            home_hus_item_content.setClickSellFunction(new HouseItemMuitView.ClickSellFunction() {
                @Override
                public void onClick() {
                    if(sellFunctionListener!=null)sellFunctionListener.itemClick(positon);
                }

                @Override
                public void competeSell() {
                    if(sellFunctionListener!=null)sellFunctionListener.competeSell(positon);
                }

                @Override
                public void competeBuy() {
                    if(sellFunctionListener!=null)sellFunctionListener.competeBuy(positon);
                }
            });
        }

    }

    public FunctionListener getFunctionListener() {
        return functionListener;
    }

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public void setSellFunctionListener(SellFunctionListener sellFunctionListener) {
        this.sellFunctionListener = sellFunctionListener;
    }

    //接口回调函数
    public interface FunctionListener{
        void itemClick(int position);
        void competeBuy(int position);
    }

    /**
     * Seller variant: besides item taps it reports both a sell and a buy action for the row
     * position.
     */
    public interface SellFunctionListener{
        void itemClick(int position);
        void competeSell(int position);
        void competeBuy(int position);
    }
}
