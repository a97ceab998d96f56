/*
 * Renders the owner's house history list. Each row shows title, layout, area, bidder count, a deal
 * block, a colour-coded house status and a lock status, plus publish and uninstall buttons.
 * Colours come from a status-code map filled in the constructor and shared by the house status and
 * lock labels. Row, publish and uninstall taps are passed with the bound adapter position to a
 * MyhusItemFunctionListener. A payload-aware convert refreshes only the lock label for an
 * "onlyUnstall" payload and otherwise runs the full bind.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseBuyRecodeBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.widget.mine.MyHusListFunctionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyTextView;

public class MyHusHistoListQuickAdapter extends BaseQuickAdapter<HouseBean,BaseViewHolder> {

    /**
     * Keys are the codes put in the constructor (3, 4, 5, 10, 15, 20, 30, 35, 40, 90). Lock labels
     * reuse keys 4, 5 and 10 for red, orange and green.
     */
    private Map<Integer,Integer> statueColor = new HashMap<>();
    /**
     * Receives row, publish and uninstall taps.
     */
    private MyhusItemFunctionListener itemFunctionListener;

    public MyHusHistoListQuickAdapter(Context context, @Nullable List<HouseBean> data) {
        super(R.layout.my_hus_list_histoitem_layout, data);
        // mContext is the base adapter's field, assigned here from the caller's context.
        this.mContext = context;
        statueColor.put(3, Color.parseColor("#FD7E25"));
        statueColor.put(4,Color.parseColor("#FF3A3A"));
        statueColor.put(5, Color.parseColor("#FD7E25"));
        statueColor.put(10, Color.parseColor("#26CC85"));
        statueColor.put(15, Color.parseColor("#26CC85"));
        statueColor.put(20, Color.parseColor("#26CC85"));
        statueColor.put(30, Color.parseColor("#262626"));
        statueColor.put(35, Color.parseColor("#262626"));
        statueColor.put(40, Color.parseColor("#262626"));
        statueColor.put(90, Color.parseColor("#FF3A3A"));
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item) {

        // The position is captured at bind time and used by all three click listeners below.
        final int position = helper.getAdapterPosition();

        MyHusListFunctionView myhus_item_publish = helper.getView(R.id.myhus_item_publish);
        MyHusListFunctionView myhus_item_uninstall = helper.getView(R.id.myhus_item_uninstall);
        MyTextView myhus_item_titel = helper.getView(R.id.myhus_item_titel);
        MyTextView myhus_item_layout = helper.getView(R.id.myhus_item_layout);
        MyTextView myhus_item_area = helper.getView(R.id.myhus_item_area);
        MyTextView myhus_item_ranknum = helper.getView(R.id.myhus_item_ranknum);
        MyTextView myhus_item_statue = helper.getView(R.id.myhus_item_statue);

        LinearLayout hus_list_item_dealtime_ll = helper.getView(R.id.hus_list_item_dealtime_ll);
        MyTextView  hus_list_item_dealtime = helper.getView(R.id.hus_list_item_dealtime);
        LinearLayout myhus_item_dealprice_ll = helper.getView(R.id.myhus_item_dealprice_ll);
        MyTextView  myhus_item_dealprice = helper.getView(R.id.myhus_item_dealprice);
        MyTextView  myhus_item_cashprice = helper.getView(R.id.myhus_item_cashprice);

        LinearLayout myhus_item_lockstatue_ll = helper.getView(R.id.myhus_item_lockstatue_ll);
        MyTextView  myhus_item_lockstatue = helper.getView(R.id.myhus_item_lockstatue);

        myhus_item_titel.setText(item.getHouseTitle());
        myhus_item_layout.setText(item.getLayout());
        myhus_item_area.setText(item.getArea()+"㎡");
        int competeNum = item.getCompeteNum();
        // The bidder count label appears only for a positive count; zero or below hides it.
        if(competeNum > 0){
            myhus_item_ranknum.setText(competeNum+"人次竞买");
            myhus_item_ranknum.setVisibility(View.VISIBLE);
        }else{
            myhus_item_ranknum.setVisibility(View.GONE);
        }

        int statue = item.getStatus();
        // The deal block shows for statuses above 10 up to and including 40. For example, status
        // 40 shows it and status 10 hides it.
        if(statue > 10 && statue <= 40){
            HouseBuyRecodeBean buyRecodeBean = item.getMap();
            hus_list_item_dealtime_ll.setVisibility(View.VISIBLE);
            // A missing record or an id of 0 or below gets the placeholder date text and hides the
            // price block. Otherwise, total, cash and loan are formatted and suffixed with 万.
            if(buyRecodeBean != null && buyRecodeBean.getId()>0){
                hus_list_item_dealtime.setText(DateUtils.getSimpleTime(buyRecodeBean.getFinishTime()));
                myhus_item_dealprice_ll.setVisibility(View.VISIBLE);
                myhus_item_dealprice.setText(TextTagUtils.getFormatHusPrice(buyRecodeBean.getTotal())+"万");
                myhus_item_cashprice.setText("其中：现金"+TextTagUtils.getFormatHusPrice(buyRecodeBean.getCash())+"万，贷款"
                        +TextTagUtils.getFormatHusPrice(buyRecodeBean.getLoan())+"万");
            }else{
                hus_list_item_dealtime.setText("暂无日期");
                myhus_item_dealprice_ll.setVisibility(View.GONE);
            }
        }else{
            myhus_item_dealprice_ll.setVisibility(View.GONE);
            hus_list_item_dealtime_ll.setVisibility(View.GONE);
        }

        // 房屋状态维护
        boolean ablePublish = false;
        // Statuses are checked in order. Anything below 4 reads as pending review in the key 3
        // colour. Statuses 5 and 90 also enable publishing. Any code matched by no branch, for
        // example 50, falls to the published text in the key 10 colour.
        if (statue < 4) {
            myhus_item_statue.setText("待审核");
            myhus_item_statue.setTextColor(statueColor.get(3));
        } else if(statue == 4){
            myhus_item_statue.setText("待发布");
            myhus_item_statue.setTextColor(statueColor.get(statue));
        } else if(statue == 5){
            myhus_item_statue.setText("审核失败");
            myhus_item_statue.setTextColor(statueColor.get(statue));
            ablePublish = true;
        } else if(statue == 10){
            myhus_item_statue.setText("已发布");
            myhus_item_statue.setTextColor(statueColor.get(statue));
        } else if(statue>10 && statue < 40){
            myhus_item_statue.setText("已成交");
            myhus_item_statue.setTextColor(statueColor.get(statue));
        } else if(statue == 40){
            myhus_item_statue.setText("已具结");
            myhus_item_statue.setTextColor(statueColor.get(statue));
        }else if(statue == 90){
            myhus_item_statue.setText("已撤销");
            myhus_item_statue.setTextColor(statueColor.get(statue));
            ablePublish = true;
        }else{
            myhus_item_statue.setText("已发布");
            myhus_item_statue.setTextColor(statueColor.get(10));
        }

        // 房屋锁态维护
        int lockStatue = item.getLockStatus();
        // The lock row hides only when the lock code is 5, 10, 25 or 50 and the status is at least
        // 40. For example, lock 10 with status 40 hides it, while lock 10 with status 10 shows the
        // not-installed label.
        if((lockStatue == 5 || lockStatue == 10 || lockStatue == 25 || lockStatue == 50) && statue >= 40){
            myhus_item_lockstatue_ll.setVisibility(View.GONE);
        } else{
            myhus_item_lockstatue_ll.setVisibility(View.VISIBLE);
            // Codes not listed hide the lock row and the uninstall button.
            switch (lockStatue) {
                // These four codes read as not installed, and the uninstall button stays hidden.
                case 5:
                case 10:
                case 25:
                case 50:
                    myhus_item_lockstatue.setText("未安装");
                    myhus_item_lockstatue.setTextColor(statueColor.get(5));
                    myhus_item_uninstall.setVisibility(View.GONE);
                    break;
                case 20:
                case 60:
                    myhus_item_lockstatue.setText("安装中");
                    myhus_item_lockstatue.setTextColor(statueColor.get(5));
                    myhus_item_uninstall.setVisibility(View.GONE);
                    break;
                // Only lock codes 30 and 35 show the uninstall button, both in the key 10 colour.
                case 30:
                    myhus_item_lockstatue.setText("已安装");
                    myhus_item_lockstatue.setTextColor(statueColor.get(10));
                    myhus_item_uninstall.setVisibility(View.VISIBLE);
                    break;
                // Codes 40 and 45 are in-progress removal or lock change and use the key 4 colour
                // with no uninstall button.
                case 40:
                    myhus_item_lockstatue.setText("拆除中");
                    myhus_item_lockstatue.setTextColor(statueColor.get(4));
                    myhus_item_uninstall.setVisibility(View.GONE);
                    break;
                case 45:
                    myhus_item_lockstatue.setText("换锁中");
                    myhus_item_lockstatue.setTextColor(statueColor.get(4));
                    myhus_item_uninstall.setVisibility(View.GONE);
                    break;
                case 35:
                    myhus_item_lockstatue.setText("待拆除");
                    myhus_item_lockstatue.setTextColor(statueColor.get(10));
                    myhus_item_uninstall.setVisibility(View.VISIBLE);
                    break;
                default:
                    myhus_item_lockstatue_ll.setVisibility(View.GONE);
                    myhus_item_uninstall.setVisibility(View.GONE);
                    break;
            }

        }

        // Both branches set visibility because rows are recycled, so a reused view never keeps a
        // stale publish button.
        if(ablePublish == true){
            myhus_item_publish.setVisibility(View.VISIBLE);
        }else{
            myhus_item_publish.setVisibility(View.GONE);
        }

        //模块点击监听
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemFunctionListener != null){
                    itemFunctionListener.itemClick(position);
                }
            }
        });
        myhus_item_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemFunctionListener != null){
                    itemFunctionListener.itemPublish(position);
                }
            }
        });
        myhus_item_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemFunctionListener != null){
                    itemFunctionListener.itemUninstall(position);
                }
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);

        if(payloads!=null && payloads.size()>0){
            // Only the first payload is checked. "onlyUnstall" updates the lock label alone, any
            // other payload leaves the row unchanged, and an empty list falls through to the full
            // bind.
            if(payloads.get(0).equals("onlyUnstall")){

                MyHusListFunctionView myhus_item_uninstall = helper.getView(R.id.myhus_item_uninstall);
                MyTextView  myhus_item_lockstatue = helper.getView(R.id.myhus_item_lockstatue);
                // Only lock code 40 is applied here: it sets the removal-in-progress label and
                // hides the uninstall button. Other codes leave the label as it was.
                if (item.getLockStatus() == 40) {
                    myhus_item_lockstatue.setText("拆除中");
                    myhus_item_lockstatue.setTextColor(statueColor.get(4));
                    myhus_item_uninstall.setVisibility(View.GONE);
                }

            }
        } else {
            // With no payload, the full two-argument bind redraws every field of the row.
            convert(helper, item);
        }
    }

    public void setItemFunctionListener(MyhusItemFunctionListener itemFunctionListener) {
        this.itemFunctionListener = itemFunctionListener;
    }

    /**
     * Callbacks for a row tap, a publish tap and an uninstall tap, each given the adapter position
     * captured at bind time.
     */
    public interface MyhusItemFunctionListener{
        void itemClick(int position);
        void itemPublish(int position);
        void itemUninstall(int position);
    }
}
