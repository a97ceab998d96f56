/*
 * Binds each HouseBean in a seller's house list to a row view and routes taps on the row and its
 * buttons to a single MyhusItemFunctionListener. The full convert derives everything from the
 * bean. House status picks the status label and its color, the deal section, the process row, the
 * price section and the undo button. Lock status picks the lock label and the install, open-house
 * and uninstall buttons, and the guarantee flag with the status picks the margin row. Both labels
 * take their colors from the statueColor map, which the constructor fills once; the payload
 * overload refreshes only the lock views and falls back to a full bind when no payload is given.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseBuyRecodeBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.widget.mine.MyHusListFunctionView;
import com.qx1024.userofeasyhousing.widget.text.TextRollingVew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyTextView;

public class MyHusSellingListQuickAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

    /**
     * Maps a status code to an ARGB color int from Color.parseColor. House-status labels and
     * lock-status labels both look colors up here, so changing an entry recolors every use of that
     * key; e.g. key 5 colors the review-failed house label and also the not-installed and
     * pending-install lock labels.
     */
    private Map<Integer, Integer> statueColor = new HashMap<>();

    public MyHusSellingListQuickAdapter(Context context, @Nullable List<HouseBean> data) {
        super(R.layout.my_hus_list_sellitem_layout, data);
        this.mContext = context;

        statueColor.put(3,Color.parseColor("#FD7E25"));

        statueColor.put(4,Color.parseColor("#FF3A3A"));
        statueColor.put(5,Color.parseColor("#FD7E25"));

        statueColor.put(10,Color.parseColor("#26CC85"));

        statueColor.put(15,Color.parseColor("#26CC85"));
        statueColor.put(20,Color.parseColor("#26CC85"));

        statueColor.put(30,Color.parseColor("#262626"));
        statueColor.put(35,Color.parseColor("#262626"));

        statueColor.put(40,Color.parseColor("#262626"));

        statueColor.put(90,Color.parseColor("#FF3A3A"));
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item) {
        // Position is read once per bind and captured by every click handler below, so a tap
        // reports the row index this holder had when it was last bound.
        final int position = helper.getAdapterPosition();
        MyTextView myhus_item_titel = helper.getView(R.id.myhus_item_titel);
        MyTextView myhus_item_layout = helper.getView(R.id.myhus_item_layout);
        MyTextView myhus_item_area = helper.getView(R.id.myhus_item_area);
        MyTextView myhus_item_ranknum = helper.getView(R.id.myhus_item_ranknum);

        MyTextView myhus_item_statue = helper.getView(R.id.myhus_item_statue);
        MyTextView myhus_item_processte = helper.getView(R.id.myhus_item_processte);
        MyHusListFunctionView myhus_item_addprice = helper.getView(R.id.myhus_item_addprice);
        MyTextView myhus_item_lockstatue = helper.getView(R.id.myhus_item_lockstatue);

        MyHusListFunctionView myhus_item_undohus = helper.getView(R.id.myhus_item_undohus);
        LinearLayout myhus_item_lock_ll = helper.getView(R.id.myhus_item_lock_ll);
        MyHusListFunctionView myhus_item_install = helper.getView(R.id.myhus_item_install);
        MyHusListFunctionView myhus_item_open_house = helper.getView(R.id.myhus_item_open_house);
        MyHusListFunctionView myhus_item_unstall = helper.getView(R.id.myhus_item_unstall);
        LinearLayout myhus_item_payment = helper.getView(R.id.myhus_item_payment);


        TextRollingVew myhus_item_priceroll = helper.getView(R.id.myhus_item_priceroll);
        LinearLayout myhus_item_price_ll = helper.getView(R.id.myhus_item_price_ll);

        LinearLayout myhus_item_pricecontent = helper.getView(R.id.myhus_item_pricecontent);
        LinearLayout myhus_item_margin_ll = helper.getView(R.id.myhus_item_margin_ll);

        LinearLayout myhus_item_dealprice_ll = helper.getView(R.id.myhus_item_dealprice_ll);
        MyTextView myhus_item_dealprice = helper.getView(R.id.myhus_item_dealprice);
        MyTextView myhus_item_cashprice = helper.getView(R.id.myhus_item_cashprice);

        LinearLayout myhus_item_process_ll = helper.getView(R.id.myhus_item_process_ll);
        ImageView myhus_item_processarr = helper.getView(R.id.myhus_item_processarr);

        LinearLayout hus_list_item_dealtime_ll = helper.getView(R.id.hus_list_item_dealtime_ll);
        MyTextView hus_list_item_dealtime = helper.getView(R.id.hus_list_item_dealtime);

        myhus_item_titel.setText(item.getHouseTitle());
        myhus_item_layout.setText(item.getLayout());
        myhus_item_area.setText(item.getArea() + "㎡");

        int competeNum = item.getCompeteNum();
        // The bidder count is shown only when positive; zero or a negative count hides the view.
        if (competeNum > 0) {
            myhus_item_ranknum.setText(competeNum + "人次竞买");
            myhus_item_ranknum.setVisibility(View.VISIBLE);
        } else {
            myhus_item_ranknum.setVisibility(View.GONE);
        }

        int statue = item.getStatus();
        // Statuses 11 to 39 are the deal statuses. The deal-time row is shown first and hidden
        // again below when no usable record exists; status 40 falls outside this range and hides
        // both rows.
        if (statue > 10 && statue < 40) {
            HouseBuyRecodeBean buyRecodeBean = item.getMap();
            hus_list_item_dealtime_ll.setVisibility(View.VISIBLE);
            // A record counts only when it is non-null with a positive id. Total, cash and loan
            // are each passed to getFormatHusPrice as strings and given the 万 unit, and finishTime
            // goes through DateUtils.getSimpleTime.
            if(buyRecodeBean != null && buyRecodeBean.getId() > 0){
                myhus_item_dealprice_ll.setVisibility(View.VISIBLE);
                myhus_item_dealprice.setText(TextTagUtils.getFormatHusPrice(""+buyRecodeBean.getTotal()) + "万");
                hus_list_item_dealtime.setText(DateUtils.getSimpleTime(buyRecodeBean.getFinishTime()));
                myhus_item_cashprice.setText("其中：现金"+ TextTagUtils.getFormatHusPrice(""+buyRecodeBean.getCash())
                        + "万，贷款"+TextTagUtils.getFormatHusPrice(""+buyRecodeBean.getLoan())+"万");
            }else {
                hus_list_item_dealtime_ll.setVisibility(View.GONE);
                myhus_item_dealprice_ll.setVisibility(View.GONE);
            }
        } else {
            myhus_item_dealprice_ll.setVisibility(View.GONE);
            hus_list_item_dealtime_ll.setVisibility(View.GONE);
        }


        // Branches are tested in order: status 0 to 3, and any negative code, shows pending
        // review. Codes matched by no branch (6 to 9, and anything above 40 except 90) fall to the
        // last branch and read as published with the status-10 color.
        if (statue < 4) {
            myhus_item_statue.setText("待审核");
            myhus_item_statue.setTextColor(statueColor.get(3));
        } else if (statue == 4) {//待发布
            myhus_item_statue.setText("待发布");
            myhus_item_statue.setTextColor(statueColor.get(4));
        } else if (statue == 5) {
            myhus_item_statue.setText("审核失败");
            myhus_item_statue.setTextColor(statueColor.get(5));
        } else if(statue == 10){
            myhus_item_statue.setText("已发布");
            myhus_item_statue.setTextColor(statueColor.get(10));
        } else if(statue > 10 && statue < 40){
            myhus_item_statue.setText("已成交");
            // The color is looked up by the status itself, so statuses 15 and 20 draw green
            // (#26CC85) and statuses 30 and 35 draw dark grey (#262626).
            myhus_item_statue.setTextColor(statueColor.get(statue));
        } else if(statue == 40){
            myhus_item_statue.setText("已具结");
            // Status 40 reuses the color stored under 30; the entry under 40 holds the same value.
            myhus_item_statue.setTextColor(statueColor.get(30));
        } else if(statue == 90){//已撤销
            myhus_item_statue.setText("已撤销");
            myhus_item_statue.setTextColor(statueColor.get(90));
        } else {//已发布
            myhus_item_statue.setText("已发布");
            myhus_item_statue.setTextColor(statueColor.get(10));
        }

        boolean ableCancle = false;
        // Only statuses up to and including 10 may be withdrawn; this flag alone decides the undo
        // button's visibility further down.
        if (statue <= 10) {
            ableCancle = true;
        }

        //处理过程
        if(statue > 10 && statue <= 40){
            myhus_item_process_ll.setVisibility(View.VISIBLE);
        }else{
            myhus_item_process_ll.setVisibility(View.GONE);
        }
        String taskName = item.getTaskName();
        int coordinateBoolean = item.getCoordinateBoolean();
        // With a non-empty task name the process row is enabled and shows its arrow. Without one
        // the row is disabled, and a disabled view does not perform clicks, so overProcess below
        // fires only for rows that have a task name. The arrow is made INVISIBLE rather than GONE,
        // so it keeps its space.
        if(!TextUtils.isEmpty(taskName)){
            myhus_item_process_ll.setEnabled(true);
            myhus_item_processarr.setVisibility(View.VISIBLE);
            myhus_item_processte.setText(taskName);
        }else{
            myhus_item_process_ll.setEnabled(false);
            myhus_item_processarr.setVisibility(View.INVISIBLE);
            // Without a task name the text falls back to coordinateBoolean: 20 and 30 have their
            // own texts, and every other value shows the plain signing text.
            if(coordinateBoolean == 20){
                myhus_item_processte.setText("待签约");
            }else if(coordinateBoolean == 30){
                myhus_item_processte.setText("已签约");
            }else{
                myhus_item_processte.setText("签约");
                myhus_item_processarr.setVisibility(View.INVISIBLE);
            }
        }


        List<RankPriceBean> sellList = item.getSellList();
        // The price section belongs to statuses up to 10, the same statuses that can be withdrawn.
        // With at least one RankPriceBean in sellList, the rolling view receives the whole bean
        // and the add-price button is hidden. A null or empty list shows the add-price button
        // instead.
        if (statue <= 10) {
            myhus_item_pricecontent.setVisibility(View.VISIBLE);
            if (sellList != null && sellList.size() > 0) {
                myhus_item_price_ll.setVisibility(View.VISIBLE);
                myhus_item_addprice.setVisibility(View.GONE);
                myhus_item_priceroll.setAllData(item);
            } else {
                myhus_item_price_ll.setVisibility(View.GONE);
                myhus_item_addprice.setVisibility(View.VISIBLE);
            }
        } else {
            myhus_item_pricecontent.setVisibility(View.GONE);
        }

        //5、10、25、50 未安装
        //20、60 待安装
        //30、35 已安装
        //40 待拆除
        //45 换锁中
        int lockStatue = item.getLockStatus();
        // Lock codes outside these cases hide the lock row and its buttons.
        switch (lockStatue) {
            // Not installed: install and open-house are offered only while house status is 10 or
            // lower, and uninstall is never offered.
            case 5:
            case 10:
            case 25:
            case 50:
                myhus_item_lockstatue.setText("未安装");
                myhus_item_lockstatue.setTextColor(statueColor.get(5));
                if (statue <= 10) {
                    myhus_item_install.setVisibility(View.VISIBLE);
                    myhus_item_open_house.setVisibility(View.VISIBLE);
                } else {
                    myhus_item_install.setVisibility(View.GONE);
                    myhus_item_open_house.setVisibility(View.GONE);
                }
                myhus_item_unstall.setVisibility(View.GONE);

				// myhus_item_lock_ll is shown only in this case and hidden only by an unlisted
				// code. Other lock states keep the visibility from the holder's last binding.
				// Statuses 11 to 19 keep the row visible while install is hidden.
				if(statue >= 20){
					myhus_item_lock_ll.setVisibility(View.GONE);
				}else{
					myhus_item_lock_ll.setVisibility(View.VISIBLE);
				}

                break;
            // Pending install hides all three lock buttons whatever the house status is.
            case 20:
			case 60:
                myhus_item_lockstatue.setText("待安装");
                myhus_item_lockstatue.setTextColor(statueColor.get(5));

                myhus_item_install.setVisibility(View.GONE);
                myhus_item_open_house.setVisibility(View.GONE);
                myhus_item_unstall.setVisibility(View.GONE);
                break;
            case 30:
			case 35:
                myhus_item_lockstatue.setText("已安装");
                myhus_item_lockstatue.setTextColor(statueColor.get(10));
                myhus_item_install.setVisibility(View.GONE);
                myhus_item_open_house.setVisibility(View.GONE);

                // Uninstall is offered for an installed lock only when the house is withdrawn (90)
                // or in status 30 to 40. For example, status 35 shows it, while status 20 or 10
                // hides it.
                if (statue == 90 || (statue >= 30 && statue <= 40)) {

                    myhus_item_unstall.setVisibility(View.VISIBLE);
                } else {
                    myhus_item_unstall.setVisibility(View.GONE);
                }
                break;
            // Pending removal and lock changing both use the red stored under key 4 and hide all
            // three lock buttons.
            case 40:
                myhus_item_lockstatue.setText("待拆除");
                myhus_item_lockstatue.setTextColor(statueColor.get(4));
                myhus_item_install.setVisibility(View.GONE);
                myhus_item_open_house.setVisibility(View.GONE);
                myhus_item_unstall.setVisibility(View.GONE);
                break;
            case 45:
                myhus_item_lockstatue.setText("换锁中");
                myhus_item_lockstatue.setTextColor(statueColor.get(4));
                myhus_item_install.setVisibility(View.GONE);
                myhus_item_open_house.setVisibility(View.GONE);
                myhus_item_unstall.setVisibility(View.GONE);
                break;
            default:
                myhus_item_lock_ll.setVisibility(View.GONE);
                myhus_item_install.setVisibility(View.GONE);
                myhus_item_open_house.setVisibility(View.GONE);
                myhus_item_unstall.setVisibility(View.GONE);
                break;
        }
		
		//撤销
        if (ableCancle) {
            myhus_item_undohus.setVisibility(View.VISIBLE);
        } else {
            myhus_item_undohus.setVisibility(View.GONE);
        }

        int isGuaranteePrice = item.getIsGuaranteePrice();
        // A guaranteed-price house (flag 1) never shows the margin row. Otherwise the row shows
        // only below status 15; e.g. status 10 shows it, while 15 or 20 hides it.
        if(isGuaranteePrice == 1){
            myhus_item_margin_ll.setVisibility(View.GONE);
        }else{
            myhus_item_margin_ll.setVisibility(statue >= 15 ? View.GONE : View.VISIBLE);
        }


        // Listeners are set again on every bind, so a recycled holder reports the position of its
        // current bean. Each handler ignores the tap when no listener is registered.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.itemClick(position);
                }
            }
        });

        myhus_item_addprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.itemAddPrice(position);
                }
            }
        });

        // The rolling price row and the add-price button both call itemAddPrice.
        myhus_item_price_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.itemAddPrice(position);
                }
            }
        });

        myhus_item_undohus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.undoHus(position);
                }
            }
        });

        myhus_item_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.installLock(position);
                }
            }
        });

        myhus_item_open_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.openHouse(position);
                }
            }
        });

        // The visibility of the payment view is never changed here, so it shows whatever the
        // layout declares, and its click is always wired.
        myhus_item_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.payMent(position);
                }
            }
        });

        myhus_item_process_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.overProcess(position);
                }
            }
        });


        myhus_item_unstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFunctionListener != null) {
                    itemFunctionListener.itemUninstall(position);
                }
            }
        });
    }

    /*****
     * 局部刷新：有payload时只更新对应控件
     *****/
    @Override
    protected void convert(BaseViewHolder helper, HouseBean item, @NonNull List<Object> payloads) {
        super.convert(helper, item, payloads);
        // With no payload, the whole row is rebound through the two-argument convert.
        if (payloads == null || payloads.size() <= 0) {
            convert(helper, item);
        } else {
            //非列表刷新状态
            if (payloads.get(0).equals("onlyInstall")) {
                MyHusListFunctionView myhus_item_install = helper.getView(R.id.myhus_item_install);
                MyHusListFunctionView myhus_item_unstall = helper.getView(R.id.myhus_item_unstall);
                MyHusListFunctionView myhus_item_open_house = helper.getView(R.id.myhus_item_open_house);
                MyTextView myhus_item_lockstatue = helper.getView(R.id.myhus_item_lockstatue);

                int lockStatue = item.getLockStatus();
                // Only the switch to lock state 20 is applied here, matching the full bind.
                if (lockStatue == 20) {
                    myhus_item_lockstatue.setText("待安装");
                    myhus_item_lockstatue.setTextColor(statueColor.get(5));

                    myhus_item_install.setVisibility(View.GONE);
                    myhus_item_open_house.setVisibility(View.GONE);
                    myhus_item_unstall.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Single receiver for every row action. It may be null, and the handlers read this field at
     * click time, so a listener set after binding still receives taps.
     */
    private MyhusItemFunctionListener itemFunctionListener;

    public MyhusItemFunctionListener getItemFunctionListener() {
        return itemFunctionListener;
    }

    public void setItemFunctionListener(MyhusItemFunctionListener itemFunctionListener) {
        this.itemFunctionListener = itemFunctionListener;
    }

    /**
     * Each callback receives the adapter position captured when the row was last bound.
     */
    public interface MyhusItemFunctionListener {
        void itemClick(int position);

        void itemAddPrice(int position);

        void undoHus(int position);

        void installLock(int position);

        void openHouse(int position);

        void payMent(int position);

        void overProcess(int position);

        void itemUninstall(int position);
    }
}
