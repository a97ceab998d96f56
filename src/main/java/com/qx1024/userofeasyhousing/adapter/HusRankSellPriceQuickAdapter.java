/*
 * Renders a seller's price list for a house, one row per RankPriceBean with its total, cash and
 * loan amounts. The owner sees edit and delete controls, other viewers see a deal button, and the
 * price matching the closing deal gets a tag. Setters supply the house, the deal record, the owner
 * flag and the colour flag for the total; convert reads them on every bind, so they must be set
 * before rows are drawn. Button taps go to a RankSellPriceFunctionListener with the row's adapter
 * position. dealPosition remembers which row first matched the deal, so later binds tag only that
 * row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HusDealRecodeBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class HusRankSellPriceQuickAdapter extends BaseQuickAdapter<RankPriceBean, BaseViewHolder> {

    /**
     * Picks the total's colour: blue when true, gray otherwise.
     */
    private boolean hasSellVeryCash;
    private boolean isOwn;

    private HouseBean houseBean;
    private HusDealRecodeBean buyRecodeBean;
    private int maxRankNum;

    public HusRankSellPriceQuickAdapter(@Nullable List<RankPriceBean> data) {
        super(R.layout.hus_rank_sell_price_item_layout,data);

    }

    public void setHouseBean(HouseBean houseBean) {
        this.houseBean = houseBean;
    }

    /**
     * Stays -1 until a row matches the deal record, then holds that row's position for the
     * adapter's lifetime, so other rows with the same amounts stay untagged.
     */
    private int dealPosition=-1;

    public void setRecodeBean(HusDealRecodeBean buyRecodeBean) {
        this.buyRecodeBean = buyRecodeBean;
    }

    public void setHasSellVeryCash(boolean hasSellVeryCash) {
        this.hasSellVeryCash = hasSellVeryCash;
    }

    public void setIsOwn(boolean isOwn) {
        this.isOwn = isOwn;
    }

    public void setMaxRankNum(int maxRankNum) {
        this.maxRankNum = maxRankNum;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankPriceBean item) {
        final int position=helper.getAdapterPosition();

        MyTextView hus_rank_price_item_deal=(MyTextView)helper.getView(R.id.hus_rank_price_item_deal);
        LinearLayout hus_rank_price_item_modify=(LinearLayout) helper.getView(R.id.hus_rank_price_item_modify);

        MyTextView hus_rank_sell_price_total=(MyTextView)helper.getView(R.id.hus_rank_sell_price_total);
        MyTextView hus_rank_sell_price_det=(MyTextView)helper.getView(R.id.hus_rank_sell_price_det);
        ImageView hus_rank_price_item_del=(ImageView)helper.getView(R.id.hus_rank_price_item_del);
        ImageView hus_rank_price_item_edit=(ImageView)helper.getView(R.id.hus_rank_price_item_edit);


        ImageView hus_rank_price_item_deal_tag=(ImageView)helper.getView(R.id.hus_rank_price_item_deal_tag);

        hus_rank_price_item_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceFunctionListener.buydeal(position);
            }
        });

        // Owner rows show the modify controls only while the house status is 10 or below, and
        // never show the deal button. Other viewers get the deal button under that same status
        // limit, and never the modify controls. A null house hides both.
        if(isOwn)
        {
            if(houseBean!=null&&houseBean.getStatus()<=10)
            {
                hus_rank_price_item_modify.setVisibility(View.VISIBLE);
            }
            else {
                hus_rank_price_item_modify.setVisibility(View.GONE);
            }
            hus_rank_price_item_deal.setVisibility(View.GONE);
        }
        else
        {
            hus_rank_price_item_modify.setVisibility(View.GONE);
            if(houseBean!=null&&houseBean.getStatus()<=10) {
                hus_rank_price_item_deal.setVisibility(View.VISIBLE);
            }else {
                hus_rank_price_item_deal.setVisibility(View.GONE);
            }
        }

        // The deal tag needs a valid record of type 10, a house status above 10 and at most 40,
        // and a row whose total and cash both equal the record's. For example, a record with total
        // 200 and cash 120 tags the first row bound with those amounts, and a later row with the
        // same pair stays untagged.
        if(buyRecodeBean!=null&&buyRecodeBean.getId()>0)
        {
            if(houseBean!=null&&houseBean.getStatus()>10&&houseBean.getStatus()<=40&&buyRecodeBean.getType()==10)
            {
                if(item.getTotal()==buyRecodeBean.getTotal()&&item.getCash()==buyRecodeBean.getCash())
                {
                    if(dealPosition==-1)
                    {
                        dealPosition=position;
                        hus_rank_price_item_deal_tag.setVisibility(View.VISIBLE);
                    }
                    else if(position==dealPosition)
                    {
                        hus_rank_price_item_deal_tag.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        hus_rank_price_item_deal_tag.setVisibility(View.GONE);
                    }
                }
                else
                {
                    hus_rank_price_item_deal_tag.setVisibility(View.GONE);
                }
            }
            else {
                hus_rank_price_item_deal_tag.setVisibility(View.GONE);
            }
        }
        else
        {
            hus_rank_price_item_deal_tag.setVisibility(View.GONE);
        }


        // Amounts are turned into strings and passed through TextTagUtils.clearDoubleDot before
        // the 万 unit is appended.
        hus_rank_sell_price_total.setText("总价："+TextTagUtils.clearDoubleDot(""+item.getTotal())+"万");
        if(hasSellVeryCash)
        {
            hus_rank_sell_price_total.setTextColor(ContextCompat.getColor(hus_rank_sell_price_total.getContext(),R.color.base_teblue));
        }
        else
        {
            hus_rank_sell_price_total.setTextColor(ContextCompat.getColor(hus_rank_sell_price_total.getContext(),R.color.base_tegray));
        }

        hus_rank_sell_price_det.setText("其中：现金"+TextTagUtils.clearDoubleDot(""+item.getCash())+"万，贷款"+TextTagUtils.clearDoubleDot(""+item.getLoan())+"万");


        // The delete and edit taps check for a listener and pass the position captured at bind
        // time.
        hus_rank_price_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(priceFunctionListener!=null)
                {
                    priceFunctionListener.deletePrice(position);
                }
            }
        });

        hus_rank_price_item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(priceFunctionListener!=null)
                {
                    priceFunctionListener.modiPrice(position);
                }
            }
        });
    }

    private RankSellPriceFunctionListener priceFunctionListener;

    public void setPriceFunctionListener(RankSellPriceFunctionListener priceFunctionListener) {
        this.priceFunctionListener = priceFunctionListener;
    }

    /**
     * buydeal is fired by the deal button, and deletePrice and modiPrice by the delete and edit
     * icons.
     */
    public interface RankSellPriceFunctionListener
    {
        void deletePrice(int position);
        void modiPrice(int position);
        void buydeal(int position);
    }
}
