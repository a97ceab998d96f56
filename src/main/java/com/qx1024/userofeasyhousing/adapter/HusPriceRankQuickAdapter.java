/*
 * Renders a ranked list of price bids for a house, one row per RankPriceBean. A row can mark the
 * viewer's own bid, show the header or footer, show a rank medal, break the bid into cash and
 * loan, and tag the winning buyer. What a row shows depends on state set before binding: isOwn
 * picks between viewer mode and owner mode, houseBean and buyRecodeBean decide the deal tag, and
 * userId is read once from preferences at construction. Taps on a row body or its deal button go
 * to an optional HusRankPriceFunction with the row's adapter position. A payload of "onlySelect"
 * redraws just the selection background and deal button instead of the whole row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HusDealRecodeBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.List;

import qx1024.customeview.MyTextView;

public class HusPriceRankQuickAdapter extends BaseQuickAdapter<RankPriceBean, BaseViewHolder> {

    /**
     * True when the viewer owns the house; rows then show every bidder by name and highlight by
     * selection instead of by user id.
     */
    private boolean isOwn;
    /**
     * Rows whose user id equals this value are drawn as the viewer's own bid.
     */
    private int userId;

    /**
     * Deal record used to place the winning-buyer tag; if it is null or its id is 0 or less, the
     * tag is hidden on every row.
     */
    private HusDealRecodeBean buyRecodeBean;
    private HouseBean houseBean;

    public void setRecodeBean(HusDealRecodeBean buyRecodeBean) {
        this.buyRecodeBean = buyRecodeBean;
    }

    public HusPriceRankQuickAdapter(@Nullable List<RankPriceBean> data) {
        super(R.layout.hus_price_rank_item_layout,data);
        // Preferences are read only here, so a later change to the stored id is not seen by an
        // existing adapter.
        this.userId= SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
    }

    public void setIsOwn(boolean isOwn) {
        this.isOwn = isOwn;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankPriceBean item) {
        final int position=helper.getAdapterPosition();
        ImageView price_rank_num_img=(ImageView)helper.getView(R.id.price_rank_num_img);
        MyTextView price_rank_num_te=(MyTextView)helper.getView(R.id.price_rank_num_te);

        MyTextView hus_rank_buy_item_deal=(MyTextView)helper.getView(R.id.hus_rank_buy_item_deal);
        MyTextView hus_price_buy_name=(MyTextView)helper.getView(R.id.hus_price_buy_name);
        MyTextView hus_price_buy_total=(MyTextView)helper.getView(R.id.hus_price_buy_total);
        MyTextView hus_price_buy_det=(MyTextView)helper.getView(R.id.hus_price_buy_det);
        View price_rank_header=helper.getView(R.id.price_rank_header);
        RelativeLayout price_rank_maincontent=(RelativeLayout)helper.getView(R.id.price_rank_maincontent);

        ImageView hus_rank_buy_item_deal_tag=(ImageView)helper.getView(R.id.hus_rank_buy_item_deal_tag);

        View price_rank_footer=helper.getView(R.id.price_rank_footer);
        // The footer shows only on the row whose adapter position equals the data count, and the
        // header shows only at position 0; both are set both ways so recycled rows are reset.
        if(position==mData.size())
        {
            price_rank_footer.setVisibility(View.VISIBLE);

        }
        else
        {
            price_rank_footer.setVisibility(View.GONE);
        }
        if(position==0)
        {
            price_rank_header.setVisibility(View.VISIBLE);
        }
        else {
            price_rank_header.setVisibility(View.GONE);
        }

        // Viewer mode: the viewer's own bid gets a fixed label, the highlight colour and a tinted
        // background, while every other row shows the bidder's name on white. Both branches set
        // all three, so a recycled row never keeps an earlier row's highlight.
        if(!isOwn)
        {
            int itemUserId=item.getUserId();
            if(itemUserId==userId)
            {
                hus_price_buy_name.setText("我");
                hus_price_buy_name.setTextColor(ContextCompat.getColor(hus_price_buy_name.getContext(),R.color.base_tered));
                price_rank_maincontent.setBackgroundColor(Color.parseColor("#FFF2E9"));
            }
            else
            {
                hus_price_buy_name.setText(item.getName());
                hus_price_buy_name.setTextColor(ContextCompat.getColor(hus_price_buy_name.getContext(),R.color.base_teblank));
                price_rank_maincontent.setBackgroundColor(Color.WHITE);
            }
        }
        else
        {

            // Owner mode: names are always shown, and the background tint follows item.isSelect()
            // instead of the user id.
            hus_price_buy_name.setText(item.getName());
            hus_price_buy_name.setTextColor(ContextCompat.getColor(hus_price_buy_name.getContext(),R.color.base_teblank));

           // Selected rows get the tinted background and unselected rows get white.
           if(item.isSelect())
           {
               price_rank_maincontent.setBackgroundColor(Color.parseColor("#FFF2E9"));
               if(isOwn) {
                   if (houseBean != null && houseBean.getStatus() == 10) {
                       hus_rank_buy_item_deal.setVisibility(View.GONE);
                   }
                   else {
                       hus_rank_buy_item_deal.setVisibility(View.GONE);
                   }
               }
               else
               {
                   hus_rank_buy_item_deal.setVisibility(View.GONE);
               }
           }
           else {
               hus_rank_buy_item_deal.setVisibility(View.GONE);
               price_rank_maincontent.setBackgroundColor(Color.WHITE);
           }
        }

        // The deal tag shows only when all of these hold: a valid record exists, the house status
        // is above 10 and at most 40, the record type is 20, and this row's user id matches the
        // record's buyer id. For example, status 30, type 20 and buyer id 7 tag only rows whose
        // user id is 7, while status 10 hides the tag on every row.
        if(buyRecodeBean!=null&&buyRecodeBean.getId()>0)
        {
            if(houseBean!=null&&houseBean.getStatus()>10&&houseBean.getStatus()<=40&&buyRecodeBean.getType()==20)
            {
                if(item.getUserId()==buyRecodeBean.getBuyerId())
                {
                    hus_rank_buy_item_deal_tag.setVisibility(View.VISIBLE);
                }
                else
                {
                    hus_rank_buy_item_deal_tag.setVisibility(View.GONE);
                }
            }
            else
            {
                hus_rank_buy_item_deal_tag.setVisibility(View.GONE);
            }
        }
        else
        {
            hus_rank_buy_item_deal_tag.setVisibility(View.GONE);
        }


        // Reports the position captured when this row was bound.
        hus_rank_buy_item_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(husRankPriceFunction!=null)
                {
                    husRankPriceFunction.itemDeal(position);
                }
            }
        });

        // Positions 3 and below use the image slot, and higher positions use the number text.
        // Positions 1 to 3 load their rank drawable, and from 4 on the text shows the position
        // itself, so position 7 shows "7".
        if(position<=3)
        {
            price_rank_num_te.setVisibility(View.GONE);
            price_rank_num_img.setVisibility(View.VISIBLE);

        }
        else {
            price_rank_num_te.setVisibility(View.VISIBLE);
            price_rank_num_img.setVisibility(View.GONE);

        }
        switch (position)
        {
            case  1:
                price_rank_num_img.setImageResource(R.drawable.rank_dim_1);
                break;
            case  2:
                price_rank_num_img.setImageResource(R.drawable.rank_dim_2);
                break;
            case  3:
                price_rank_num_img.setImageResource(R.drawable.rank_dim_3);
                break;
            default:
                price_rank_num_te.setText(""+position);
                break;
        }
        // The total is followed by the 万 unit suffix.
        hus_price_buy_total.setText(item.getTotal()+"万");

        // An effect value of 1 draws the total in orange; any other value draws it in gray.
        if(item.getEffect()==1)
        {
            hus_price_buy_total.setTextColor(ContextCompat.getColor(hus_price_buy_name.getContext(),R.color.easy_orange));
        }
        else
        {
            hus_price_buy_total.setTextColor(ContextCompat.getColor(hus_price_buy_name.getContext(),R.color.base_tegray));
        }

        // A bid with no loan whose cash equals the total is shown as one full-payment amount; any
        // other bid lists cash and loan separately. For example, total 100 with cash 100 and loan
        // 0 gives the single amount 100, while cash 60 and loan 40 list both parts.
        if(item.getLoan()==0&&item.getCash()==item.getTotal())
        {
            hus_price_buy_det.setText("全款"+item.getTotal()+"万");
        }
        else
        {
            hus_price_buy_det.setText("现金"+item.getCash()+"万，贷款"+item.getLoan()+"万");
        }

        price_rank_maincontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(husRankPriceFunction!=null)
                {
                    husRankPriceFunction.itemClick(position);
                }
            }
        });
    }

    /**
     * Partial rebind. If the first payload equals "onlySelect", only the selection background and
     * the deal button's listener are refreshed. An empty payload list falls back to the full
     * convert, and a non-empty list with any other first payload leaves the row as it was.
     */
    @Override
    protected void convert(BaseViewHolder helper, RankPriceBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);
        if(payloads!=null&&payloads.size()>0)
        {
            if(payloads.get(0).equals("onlySelect"))
            {
                // Read again so the re-attached listener uses the row's current adapter position.
                final int position=helper.getAdapterPosition();
                RelativeLayout price_rank_maincontent=(RelativeLayout)helper.getView(R.id.price_rank_maincontent);
                MyTextView hus_rank_buy_item_deal=(MyTextView)helper.getView(R.id.hus_rank_buy_item_deal);

                if(item.isSelect())
                {
                    price_rank_maincontent.setBackgroundColor(Color.parseColor("#FFF2E9"));
                    if(isOwn) {
                        if (houseBean != null && houseBean.getStatus() == 10) {
                            hus_rank_buy_item_deal.setVisibility(View.GONE);
                        }
                        else {
                            hus_rank_buy_item_deal.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        hus_rank_buy_item_deal.setVisibility(View.GONE);
                    }
                }
                else {
                    hus_rank_buy_item_deal.setVisibility(View.GONE);
                    price_rank_maincontent.setBackgroundColor(Color.WHITE);
                }
                hus_rank_buy_item_deal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(husRankPriceFunction!=null)
                        {
                            husRankPriceFunction.itemDeal(position);
                        }
                    }
                });
                // Returning here skips the full convert, so the rest of the row keeps its earlier
                // contents.
                return;
            }
        }
        else
        {
            convert(helper,item);
        }
    }

    /**
     * Read by both the selection and deal-tag checks on every bind; a null house hides the deal
     * tag.
     */
    public void setHouseBean(HouseBean houseBean) {
        this.houseBean = houseBean;
    }


    private HusRankPriceFunction husRankPriceFunction;
    /**
     * itemDeal is fired by a row's deal button and itemClick by a tap on the row body; both
     * receive the adapter position.
     */
    public interface HusRankPriceFunction
    {
        public void itemDeal(int position);
        public void itemClick(int position);

    }
    public void setHusRankPriceFunction(HusRankPriceFunction husRankPriceFunction)
    {
        this.husRankPriceFunction=husRankPriceFunction;
    }
}
