/*
 * Shows and controls paid top display for the user's houses. On creation it asks for the list of
 * eligible houses. When that list arrives, the first house becomes current and its detail is
 * requested. The detail response fills the header, shows the start or stop control and requests
 * page 1 of the billing history. Start and stop send the same switch request, and the detail is
 * reloaded after it succeeds. Charge and refund run in other screens and come back through
 * EventBus events that also reload the detail. The functionLock flag and the two readiness flags
 * gate taps while these requests are outstanding.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.PayBackSumbitActivity;
import com.qx1024.userofeasyhousing.adapter.MyTopChargeAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.MyTopHisItemBean;
import com.qx1024.userofeasyhousing.bean.PaybackSuccessEvent;
import com.qx1024.userofeasyhousing.event.HusTopChargeSuccessEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.MapData;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.add.AddHusInputItemView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;
import com.qx1024.userofeasyhousing.widget.pop.HusTopSelectPopManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * @Description:    描述:房源优显（改版后的）
 */

public class MyTopShowActivityV2 extends BaseActivity {
    /**
     * Billing history rows behind chargeAdapter; the list is only cleared or appended to in place,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<MyTopHisItemBean> chargeList = new ArrayList<>();
    private MyTopChargeAdapter chargeAdapter;

    /**
     * Houses the user can put on display, replaced as a whole by each tag 46 response; the picker
     * pop-up indexes into it by position.
     */
    private List<HouseBean> houseList = new ArrayList<>();//房源列表缓存

    /*topDet*/
    private AddHusInputItemView hus_top_house;
    private MyTextView hus_top_elseprice;
    private MyTextView hus_top_statue;
    private LinearLayout my_top_fun_start_ll;
    private MyTextView my_top_fun_start;
    private MyTextView my_top_fun_payback;
    private MyTextView my_top_fun_end;
    private MyTextView my_top_fun_start_tips;
    private HusTopSelectPopManager topSelectPopManager;
    private MyTextView my_top_days;

    private LinearLayout hus_top_content;//总布局
    private MineListEmptyView hus_top_empty;//无数据默认页面

    /**
     * Starts true and is cleared when a house detail response (tag 45) arrives or a switch request
     * fails. Every action that reloads detail or switches display sets it again, so start, end and
     * charge are refused while such a request is pending.
     */
    private boolean functionLock = true;//各种加载情况

    /*history*/
    private RecyclerView my_top_chargerecy;
    /**
     * Page of billing history last received and the server's page count, both taken from the tag
     * 93 response; load-more compares them to decide whether another page exists.
     */
    private int pageNum = 1;
    private int totalPage = 1;

    /*cash*/
    private MyTextView my_top_alltopnum;//累计优显次数
    private MyTextView my_top_cash;//累计优显费用


    /*topCharge*/
    private LinearLayout hus_top_charge;

    /*和加载请求相关的*/
    private boolean husListReady;
    /**
     * husListReady turns true once the house list has been answered, even when it is empty;
     * topDetReady turns true on each detail response and is cleared while another picked house's
     * detail loads.
     */
    private boolean topDetReady;

    /**
     * House whose detail and history are shown: the first of the list by default, then whichever
     * the picker chose; it stays null while the list is empty.
     */
    private HouseBean currentTopHouse;
    /**
     * Latest detail response, null until the first tag 45 arrives; its topPrice is treated as the
     * remaining balance and its isTop as the display state by the start, stop and refund taps.
     */
    private MapData husTopDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_my_top_show_v2);
        // initView must run before initRecy, which rebinds hus_top_elseprice, hus_top_statue and
        // my_top_days to the copies inside the list header, so the header views are the ones later
        // written; initRecy in turn must precede initData, which sets a listener on hus_top_house
        // found only in the header.
        initView();
        initRecy();
        initData();
        setupTrickRefresh();
        // Registered last and unregistered in onDestroy, so charge and payback success events
        // reach this screen only while it exists.
        EventBus.getDefault().register(this);
    }


    private void initView(){
        initTitleBar("房源优显");
        my_top_chargerecy = (RecyclerView)findViewById(R.id.my_top_chargerecy);
        hus_top_elseprice = (MyTextView)findViewById(R.id.hus_top_elseprice);
        hus_top_statue = (MyTextView)findViewById(R.id.hus_top_statue);
        my_top_fun_start_ll = (LinearLayout)findViewById(R.id.my_top_fun_start_ll);
        my_top_fun_start = (MyTextView)findViewById(R.id.my_top_fun_start);
        my_top_fun_payback = (MyTextView)findViewById(R.id.my_top_fun_payback);
        my_top_fun_end = (MyTextView)findViewById(R.id.my_top_fun_end);
        my_top_days = (MyTextView)findViewById(R.id.my_top_days);

        hus_top_content = (LinearLayout)findViewById(R.id.hus_top_content);
        hus_top_content.setVisibility(View.GONE);
        hus_top_empty = (MineListEmptyView)findViewById(R.id.hus_top_empty);
        my_top_fun_start_tips = (MyTextView)findViewById(R.id.my_top_fun_start_tips);

        my_top_fun_start.setOnClickListener(this);
        my_top_fun_end.setOnClickListener(this);
        my_top_fun_payback.setOnClickListener(this);

    }

//数据加载
    private void initData(){

        //topDet
        DialogUtil.showDlg("",this);
        // The loading dialog opened here is closed by the tag 46 handler when the house list
        // arrives.
        WebServiceApi.getInstance().getUserAbleTopHouse(this);


        hus_top_house.setClickFunction(new AddHusInputItemView.ClickFunction() {
            @Override
            public void onClick() {
                // The picker opens only once both the list and the current house's detail have
                // arrived, so it never shows a list that is still being replaced.
                if(husListReady&&topDetReady){
                    if(houseList.size()>0){
                        callSelectPop();
                    }else{
                        ToastUtil.showToast(MyTopShowActivityV2.this,"您暂无可供优显的房源",Toast.LENGTH_SHORT);
                    }
                }else{
                    ToastUtil.showToast(MyTopShowActivityV2.this,"请等候数据加载完成",Toast.LENGTH_SHORT);
                }
            }
        });

    }
//刷新设置
    @Override
    public void setupTrickRefresh(){
        // refreshLayout is inherited; onFinishData stops its spinner after every request.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView  = new ProgressLayout(this);
        headerView.setColorSchemeResources(R.color.easy_orange);
        refreshLayout.setHorizontalScrollBarEnabled(true);
        refreshLayout.setHorizontalFadingEdgeEnabled(true);
        refreshLayout.setDrawingCacheBackgroundColor(0xff0000ff);
        refreshLayout.setHeaderView(headerView);

        //加载监听
        refreshLayout.setOnRefreshAdapter(new Refresh());
    }





//RecyChargeList
    private void initRecy(){
        chargeAdapter = new MyTopChargeAdapter(chargeList,this);
        my_top_chargerecy.setLayoutManager(new LinearLayoutManager(this));
        my_top_chargerecy.setHasFixedSize(true);
        my_top_chargerecy.setNestedScrollingEnabled(false);
        my_top_chargerecy.setAdapter(chargeAdapter);

        // The summary block is inflated as a header of the history list so it scrolls with the
        // rows; the parent is passed only for layout params, and the view is not attached to it.
        View topHeader = getLayoutInflater().inflate(R.layout.top_show_header,(ViewGroup) my_top_chargerecy.getParent(),false);
        hus_top_house = (AddHusInputItemView)topHeader.findViewById(R.id.hus_top_house);
        hus_top_elseprice = (MyTextView)topHeader.findViewById(R.id.hus_top_elseprice);
        my_top_alltopnum = (MyTextView)topHeader.findViewById(R.id.my_top_alltopnum);
        hus_top_statue = (MyTextView)topHeader.findViewById(R.id.hus_top_statue);
        my_top_days = (MyTextView)topHeader.findViewById(R.id.my_top_days);//累计优显天数
        my_top_cash = (MyTextView)topHeader.findViewById(R.id.my_top_cash);
        hus_top_charge = (LinearLayout)topHeader.findViewById(R.id.hus_top_charge);
        // The charge entry sits inside the header, so its click is routed to this activity's
        // onClick.
        hus_top_charge.setOnClickListener(this);


        chargeAdapter.addHeaderView(topHeader);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.hus_top_charge:
                // Charging waits for the lock to clear, so the next screen gets a house whose
                // detail has loaded; a null house is silently ignored.
                if(!functionLock){
                    if(currentTopHouse!=null){
                        Intent chargeIntent = new Intent(this,MytopChargeActivity.class);
                        chargeIntent.putExtra("house",currentTopHouse);
                        startActivity(chargeIntent);
                    }
                }else{
                    ToastUtil.showToast(this,"请等候数据加载完成",Toast.LENGTH_SHORT);
                }
            break;

            case R.id.my_top_fun_start://开始优显
                if(!functionLock){
                    // A balance of zero or less only reveals the tip under the start button
                    // instead of asking to start.
                    if(husTopDetail.topPrice<=0){
                        my_top_fun_start_tips.setVisibility(View.VISIBLE);
                    }else{
                        my_top_fun_start_tips.setVisibility(View.GONE);
                        TextTagUtils.lockViewEnable(my_top_fun_start);
                        // Start and stop both call switchTopHouse with just the house id, so this
                        // isTop check is what keeps a start from going to a house already on
                        // display.
                        if(currentTopHouse!=null&&husTopDetail.isTop==0){
                            DialogUtil.showPhoneEnsureDia(this, "房源优显", "确认该房源开始优显吗？", new DialogUtil.PhoneEnsureListener() {
                                @Override
                                public void onPositive() {
                                    // The button stays disabled and the lock set until tag 47
                                    // succeeds or onFinishData reports a failure, so a second
                                    // switch request cannot be sent meanwhile.
                                    my_top_fun_start.setEnabled(false);
                                    functionLock = true;
                                    DialogUtil.showDlg("", MyTopShowActivityV2.this);
                                    WebServiceApi.getInstance().switchTopHouse(MyTopShowActivityV2.this,currentTopHouse.getId());
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        }else{
                            ToastUtil.showToast(this, "当前房源不符合优显条件，请刷新数据", Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
            case R.id.my_top_fun_payback:
                // Refund is gated on the readiness flags, not on functionLock, so it stays
                // reachable while a switch is pending; currentTopHouse supplies the id.
                if(topDetReady&&husListReady){
                    if(husTopDetail.topPrice<=0){
                        DialogUtil.initOnlyTipsDialog(this,"抱歉","当前房源无可退余额");
                    }else{
                        Intent paybackIntent = new Intent(this,PayBackSumbitActivity.class);
                        paybackIntent.putExtra("backType",PayBackSumbitActivity.BACK_TYPE_TOP);
                        paybackIntent.putExtra("houseId",currentTopHouse.getId());
                        paybackIntent.putExtra("title","退余额");
                        startActivity(paybackIntent);
                    }
                }else{
                    ToastUtil.showToast(this,"请等候数据加载完成",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.my_top_fun_end:
                // Stop mirrors start but needs isTop 1 and does not look at the balance.
                if(!functionLock){
                    my_top_fun_start_tips.setVisibility(View.GONE);
                    TextTagUtils.lockViewEnable(my_top_fun_end);
                    if(currentTopHouse!=null&&husTopDetail.isTop==1){
                        DialogUtil.showPhoneEnsureDia(this, "房源优显", "确认停止该房源优显吗？", new DialogUtil.PhoneEnsureListener() {
                            @Override
                            public void onPositive() {
                                my_top_fun_end.setEnabled(false);
                                functionLock = true;
                                DialogUtil.showDlg("",MyTopShowActivityV2.this);
                                WebServiceApi.getInstance().switchTopHouse(MyTopShowActivityV2.this,currentTopHouse.getId());
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    }else{
                        ToastUtil.showToast(this, "当前房源不符合优显条件，请刷新数据", Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 46://获取用户可优显房源
                DialogUtil.cancelDlg();
                List<HouseBean> temp = apiResponse.data.list;
                houseList.clear();
                // An empty or missing list shows the empty page and requests nothing further.
                if(temp!=null&&temp.size()>0){
                    hus_top_empty.setVisibility(View.GONE);
                    hus_top_content.setVisibility(View.VISIBLE);

                    houseList.addAll(temp);
                    // The first house is the default, and its detail (tag 45) is requested
                    // straight away.
                    currentTopHouse = houseList.get(0);//默认第一个房源
                    hus_top_house.setOnlyContent(currentTopHouse.getHouseTitle());
                    WebServiceApi.getInstance().getUserTopDet(this, houseList.get(0).getId());
                }else{
                    hus_top_empty.setVisibility(View.VISIBLE);
                    hus_top_content.setVisibility(View.GONE);
                }
                // Set even for an empty list, so later checks see the list as answered.
                husListReady = true;
                break;

            case 45://获取用户指定房源优显详情
                DialogUtil.cancelDlg();
                husTopDetail = apiResponse.data;
                topDetReady = true;
                // Header values come straight from the detail; the total spent is shown with a
                // leading minus sign, e.g. allPrice 30 shows as -30元.
                hus_top_elseprice.setText(TextTagUtils.clearDoubleDot(husTopDetail.topPrice+"")+"元");
                my_top_alltopnum.setText(husTopDetail.top+"次");
                my_top_days.setText(husTopDetail.allDayNum+"天");
                my_top_cash.setText("-"+husTopDetail.allPrice+"元");

                // isTop 1 shows the stop button and 0 the start row; any other value leaves both
                // as they were.
                if(husTopDetail.isTop==1){//准备停止优显
                    hus_top_statue.setText("展示中");
                    my_top_fun_start_ll.setVisibility(View.GONE);
                    my_top_fun_end.setVisibility(View.VISIBLE);

                    hus_top_statue.setTextColor(ContextCompat.getColor(this,R.color.base_fegreen));
                }else if(husTopDetail.isTop==0){//准备开始优显（停止中）
                    hus_top_statue.setText("已停止");
                    my_top_fun_start_ll.setVisibility(View.VISIBLE);
                    my_top_fun_start_tips.setVisibility(View.GONE);
                    my_top_fun_end.setVisibility(View.GONE);

                    hus_top_statue.setTextColor(ContextCompat.getColor(this,R.color.easy_orange));
                }


                // Page 1 of the billing history is fetched on every detail load, so switching
                // house replaces the history through the pageNum<=1 branch of tag 93.
                WebServiceApi.getInstance().getTopShowRefund(this,currentTopHouse.getId(),1);
                // Unlocked last, after the header and buttons match the new detail.
                functionLock = false;
                break;

            case 93://用户房源优显账单
                // Page numbers come from the server: currentPage 1 wipes the list first, while
                // currentPage 2 of totalPage 3 appends and leaves one more page for load-more.
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                List<MyTopHisItemBean> chargeTemp = apiResponse.data.list;
                //第一页时清空，加载更多时追加
                if(pageNum<=1){
                    chargeList.clear();
                }
                if(chargeTemp!=null&&chargeTemp.size()>0){
                    chargeList.addAll(chargeTemp);
                }
                chargeAdapter.notifyDataSetChanged();
                break;



            // Switch accepted: the buttons are re-enabled, but the lock stays set until the detail
            // reload (tag 45) shows the new state.
            case 47:
                functionLock = true;
                my_top_fun_start.setEnabled(true);
                my_top_fun_end.setEnabled(true);
                WebServiceApi.getInstance().getUserTopDet(this,currentTopHouse.getId());
                break;
        }

    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        // Every finished request stops the pull or load-more spinner, whatever its tag.
        refreshLayout.finishPoping();
        // A refused or failed start or stop gives the buttons back, as they were before the tap.
        if(tag!=null&&tag==47&&resultType!=0){
            DialogUtil.cancelDlg();
            my_top_fun_start.setEnabled(true);
            my_top_fun_end.setEnabled(true);
            functionLock = false;
        }
    }


    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            if(husListReady&&topDetReady){
                WebServiceApi.getInstance().getTopShowRefund(MyTopShowActivityV2.this,currentTopHouse.getId(),1);
            }else{
                refreshLayout.finishPoping();
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            if(husListReady&&topDetReady){
                // With pageNum 3 and totalPage 3 nothing is requested; with pageNum 2, page 3 is
                // requested and tag 93 appends it.
                if(pageNum>=totalPage){
                    refreshLayout.finishPoping();
                }else{
                    WebServiceApi.getInstance().getTopShowRefund(MyTopShowActivityV2.this,currentTopHouse.getId(),pageNum+1);
                }
            }else{
                refreshLayout.finishPoping();
            }
        }
    }

//弹窗选择
    private void callSelectPop(){
        // Created once; its listener reads houseList by reference, and setDatas passes the current
        // list on each opening.
        if(topSelectPopManager==null){
            topSelectPopManager = new HusTopSelectPopManager(this, new HusTopSelectPopManager.ItemFunctionListener() {
                @Override
                public void itemSelect(int position) {
                    // A pick made while a detail load is pending is ignored; otherwise topDetReady
                    // is cleared so the picker and refresh wait for the new house's detail.
                    if(topDetReady){
                        currentTopHouse = houseList.get(position);
                        hus_top_house.setOnlyContent(currentTopHouse.getHouseTitle());

                        DialogUtil.showDlg("",MyTopShowActivityV2.this);
                        functionLock = true;
                        topDetReady = false;
                        WebServiceApi.getInstance().getUserTopDet(MyTopShowActivityV2.this,currentTopHouse.getId());

                    }
                }
            });
        }
        topSelectPopManager.setDatas(houseList,hus_top_house);
    }

//充值成功监听返回
    @Subscribe
    public void getHusTopChargeSuccessEvent(HusTopChargeSuccessEvent event){
        // A completed charge changes the balance and counts, so the current house's detail is
        // reloaded under the lock.
        if(event!=null&&currentTopHouse!=null){
            DialogUtil.showDlg("",MyTopShowActivityV2.this);
            functionLock = true;
            WebServiceApi.getInstance().getUserTopDet(MyTopShowActivityV2.this,currentTopHouse.getId());
        }
    }

    @Subscribe
    public void getHusTopPaybackEvent(PaybackSuccessEvent payEvent){
        // The same reload follows a successful refund.
        if(payEvent!=null&&currentTopHouse!=null){
            DialogUtil.showDlg("",MyTopShowActivityV2.this);
            functionLock = true;
            WebServiceApi.getInstance().getUserTopDet(MyTopShowActivityV2.this,currentTopHouse.getId());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
