/*
 * Shows the promotion ("优显") state of the user's houses and lets the user start or stop it, top up
 * its balance and ask for a refund. Startup requests the house list, picks the first house and
 * then requests that house's detail. The detail reply fills in the balance, the promotion count,
 * the status and two history lists. Start and stop confirm with a dialog, call switchTopHouse, and
 * reload the detail when it succeeds. The shared flags functionLock, husListReady and topDetReady
 * decide which taps are acted on while a request is in flight. EventBus events from the charge and
 * refund screens also trigger a detail reload.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.PayBackSumbitActivity;
import com.qx1024.userofeasyhousing.adapter.MyTopCashAdapter;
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

public class MyTopShowActivity extends BaseActivity {

    private RecyclerView    my_top_cashrecy;
    private RecyclerView    my_top_chargerecy;
    private MyTopCashAdapter cashAdapter;
    private MyTopChargeAdapter chargeAdapter;
    private AddHusInputItemView     hus_top_house;
    private LinearLayout            hus_top_charge;
    private LinearLayout            my_top_fun_start_ll;
    private MyTextView              hus_top_elseprice;
    private MyTextView              hus_top_statue;
    private MyTextView              my_top_fun_start;
    private MyTextView              my_top_fun_payback;
    private MyTextView              my_top_fun_end;

    private MyTextView              my_top_alltopnum;
    private MyTextView              my_top_fun_start_tips;

    private MineListEmptyView       hus_top_empty;
    private LinearLayout            hus_top_content;

    /**
     * Bound to cashAdapter in initRecy. The adapter keeps this list object, so replies clear and
     * refill it in place instead of assigning a new list.
     */
    private List<MyTopHisItemBean>  cashList = new ArrayList<>();
    /**
     * Bound to chargeAdapter the same way as cashList, and refilled in place by the detail reply.
     */
    private List<MyTopHisItemBean>  chargeList = new ArrayList<>();
    /**
     * Filled from the house list reply and also handed to the select popup. Each popup position
     * indexes straight into it.
     */
    private List<HouseBean>         houseList = new ArrayList<>();
    /**
     * Stays null until a non-empty house list arrives. Every detail request, switch request and
     * charge or refund intent uses its id.
     */
    private HouseBean               currentTopHouse;
    private HusTopSelectPopManager  topSelectPopManager;
    /**
     * Stays null until the first detail reply. Start and stop read it only when functionLock is
     * false, and refund reads it only when topDetReady is true, so neither reads it before it is
     * set.
     */
    private MapData                 husTopDetail;

    /**
     * Becomes true on each detail reply and is reset by a popup selection. Refund and house
     * selection need it.
     */
    private boolean                 topDetReady;
    /**
     * Set once the house list reply arrives, even when that list is empty.
     */
    private boolean                 husListReady;
    /**
     * Besides house selection, a switch request and the charge or refund events also set it to
     * true. It is released by the detail reply, or by onFinishData when a switch fails.
     */
    private boolean                 functionLock = true;     //功能锁  >如果没有返回数据 不能进入操作
                                                             //使用顶部house select的时候改为true   返回数据后改为false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the adapters and the data request, because the replies write
        // straight into these views. Registering with EventBus last pairs with unregistering in
        // onDestroy.
        super.onCreate(savedInstanceState);
        initStatusBar(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_my_top_show);
        initView();
        initRecy();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initView(){
        initTitleBar("房源优显");
        my_top_cashrecy = (RecyclerView) findViewById(R.id.my_top_cashrecy);
        my_top_chargerecy = (RecyclerView) findViewById(R.id.my_top_chargerecy);
        hus_top_house = (AddHusInputItemView) findViewById(R.id.hus_top_house);
        hus_top_elseprice = (MyTextView) findViewById(R.id.hus_top_elseprice);
        hus_top_statue = (MyTextView) findViewById(R.id.hus_top_statue);

        my_top_fun_start_ll = (LinearLayout) findViewById(R.id.my_top_fun_start_ll);

        my_top_fun_start = (MyTextView) findViewById(R.id.my_top_fun_start);
        my_top_fun_payback = (MyTextView) findViewById(R.id.my_top_fun_payback);
        my_top_alltopnum = (MyTextView) findViewById(R.id.my_top_alltopnum);

        my_top_fun_end = (MyTextView) findViewById(R.id.my_top_fun_end);

        hus_top_content = (LinearLayout) findViewById(R.id.hus_top_content);
        // Stays hidden until the house list reply reports at least one house; otherwise the empty
        // view is shown.
        hus_top_content.setVisibility(View.GONE);
        hus_top_charge = (LinearLayout) findViewById(R.id.hus_top_charge);

        hus_top_empty = (MineListEmptyView) findViewById(R.id.hus_top_empty);
        my_top_fun_start_tips = (MyTextView) findViewById(R.id.my_top_fun_start_tips);


        // All four views route to onClick below, which switches on the view id.
        hus_top_charge.setOnClickListener(this);
        my_top_fun_start.setOnClickListener(this);
        my_top_fun_end.setOnClickListener(this);
        my_top_fun_payback.setOnClickListener(this);
    }

    private void initData(){
        // The loading dialog is closed by cancelDlg in the reply cases.
        DialogUtil.showDlg("",this);
        WebServiceApi.getInstance().getUserAbleTopHouse(this);
        hus_top_house.setClickFunction(new AddHusInputItemView.ClickFunction() {
            @Override
            public void onClick() {
                // With the list loaded and three houses but no detail yet, the wait toast is
                // shown. With the list loaded and zero houses, the detail check is skipped and the
                // "no houses" toast is shown.
                if ( husListReady == true && ( topDetReady == true || houseList.size() == 0 ) )
                {
                    if ( houseList.size() > 0 ){
                        callSelectPop();
                    } else {
                        ToastUtil.showToast(MyTopShowActivity.this ,  "您暂无可供优显的房源" , Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast(MyTopShowActivity.this ,  "请等候数据加载完成" , Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void initRecy(){
        cashAdapter = new MyTopCashAdapter(cashList );
        my_top_cashrecy.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so this list does not take nested scroll events itself.
        // The same is done for the charge list.
        my_top_cashrecy.setHasFixedSize(true);
        my_top_cashrecy.setNestedScrollingEnabled(false);
        my_top_cashrecy.setAdapter(cashAdapter);

        chargeAdapter = new MyTopChargeAdapter(chargeList , this);
        my_top_chargerecy.setLayoutManager(new LinearLayoutManager(this));
        my_top_chargerecy.setHasFixedSize(true);
        my_top_chargerecy.setNestedScrollingEnabled(false);
        my_top_chargerecy.setAdapter(chargeAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String msg ;
        switch (v.getId()){
            case R.id.my_top_fun_start :
                // While locked, the tap is ignored without any toast.
                if (  functionLock == false){
                    // 判断顶部是否为零  >  点进去显示提示
                    if ( husTopDetail.topPrice <= 0 ){
                        my_top_fun_start_tips.setVisibility(View.VISIBLE);
                    } else {
                        my_top_fun_start_tips.setVisibility(View.GONE);
                        TextTagUtils.lockViewEnable(my_top_fun_start);
                        // Start is offered only when the detail says isTop is 0, the state the
                        // detail reply labels as stopped.
                        if ( currentTopHouse != null && husTopDetail.isTop == 0){
                            msg = "确认该房源开始优显吗？";
                            DialogUtil.showPhoneEnsureDia(this, "房源优显", msg, new DialogUtil.PhoneEnsureListener() {
                                @Override
                                public void onPositive() {
                                    // The button is disabled and the lock taken before the
                                    // request. The success reply or onFinishData enables the
                                    // button again.
                                    my_top_fun_start.setEnabled(false);
                                    functionLock = true;
                                    DialogUtil.showDlg("",MyTopShowActivity.this);
                                    // Start and stop send the same call with only the house id, so
                                    // the request carries no direction of its own.
                                    WebServiceApi.getInstance().switchTopHouse(MyTopShowActivity.this , currentTopHouse.getId());
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        } else {
                            ToastUtil.showToast(MyTopShowActivity.this , "当前房源不符合优显条件，请刷新数据" , Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
            case R.id.my_top_fun_end :
                if ( functionLock == false )
                {
                    my_top_fun_start_tips.setVisibility(View.GONE);
                    TextTagUtils.lockViewEnable(my_top_fun_end);
                    // Stop requires isTop to be 1, the state the detail reply labels as showing.
                    if ( currentTopHouse != null && husTopDetail.isTop == 1){
                        msg = "确认停止该房源优显吗？";
                        DialogUtil.showPhoneEnsureDia(this, "房源优显", msg, new DialogUtil.PhoneEnsureListener() {
                            @Override
                            public void onPositive() {
                                my_top_fun_end.setEnabled(false);
                                functionLock = true;
                                DialogUtil.showDlg("",MyTopShowActivity.this);
                                WebServiceApi.getInstance().switchTopHouse( MyTopShowActivity.this , currentTopHouse.getId());
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    } else {
                        ToastUtil.showToast(MyTopShowActivity.this , "当前房源不符合优显条件，请刷新数据" , Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.my_top_fun_payback :
                // Refund is gated by the two readiness flags rather than by functionLock. When
                // topDetReady is true, currentTopHouse has already been set, because a detail
                // request is only sent after it is assigned.
                if ( topDetReady == true && husListReady == true)
                {
                    if ( husTopDetail.topPrice <= 0){
                        DialogUtil.initOnlyTipsDialog(this,"抱歉", "当前房源无可退余额");
                    } else {
                        Intent sintent = new Intent(MyTopShowActivity.this , PayBackSumbitActivity.class);
                        // The refund screen receives the type code, the house id and its title as
                        // extras.
                        sintent.putExtra("backType" , 20);
                        sintent.putExtra("houseId" ,currentTopHouse.getId());
                        sintent.putExtra("title","退余额");
                        startActivity(sintent);
                    }
                } else {
                    ToastUtil.showToast(MyTopShowActivity.this , "请等候数据加载完成" ,  Toast.LENGTH_SHORT);
                }
                break;
            case R.id.hus_top_charge :
                if ( functionLock == false ){
                    if ( currentTopHouse != null ){
                        // The whole HouseBean is passed to the charge screen. A successful charge
                        // comes back as HusTopChargeSuccessEvent.
                        Intent intent = new Intent(MyTopShowActivity.this,MytopChargeActivity.class);
                        intent.putExtra("house" ,currentTopHouse);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(MyTopShowActivity.this ,  "请等候数据加载完成" , Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        List<HouseBean> temp ;
        List<MyTopHisItemBean> cashTemp;
        List<MyTopHisItemBean> chargeTemp;
        switch (tag){
            case 46:
                DialogUtil.cancelDlg();
                temp = response.data.list;
                // The list is cleared before refilling so that a repeated reply does not duplicate
                // houses.
                houseList.clear();
                if ( temp != null && temp.size() > 0 ){
                    hus_top_empty.setVisibility(View.GONE);
                    hus_top_content.setVisibility(View.VISIBLE);
                    houseList.addAll(temp);
                    // The first house becomes the default selection, and its detail is requested
                    // right away.
                    currentTopHouse = houseList.get(0);
                    hus_top_house.setOnlyContent(currentTopHouse.getHouseTitle());
                    WebServiceApi.getInstance().getUserTopDet(this , houseList.get(0).getId() );
                } else {
                    hus_top_empty.setVisibility(View.VISIBLE);
                    hus_top_content.setVisibility(View.GONE);
                }
                // Set even for an empty list, so the selector then answers with the "no houses"
                // toast instead of the wait toast.
                husListReady = true;
                break;
            case 45:
                DialogUtil.cancelDlg();
                // From here the detail reply drives the balance, count, status and history views.
                husTopDetail = response.data;
                topDetReady = true;
                hus_top_elseprice.setText(TextTagUtils.clearDoubleDot( husTopDetail.topPrice+"" )+"元");
                my_top_alltopnum.setText(husTopDetail.top+"次");
                // An isTop value other than 1 or 0 leaves the status text and buttons as they
                // were.
                if ( response.data.isTop == 1){
                    hus_top_statue.setText("展示中");
                    my_top_fun_start_ll.setVisibility(View.GONE);
                    my_top_fun_end.setVisibility(View.VISIBLE);
                    hus_top_statue.setTextColor(ContextCompat.getColor(this,R.color.base_fegreen));
                } else if (response.data.isTop == 0 ){
                    hus_top_statue.setText("已停止");
                    my_top_fun_start_ll.setVisibility(View.VISIBLE);
                    my_top_fun_start_tips.setVisibility(View.GONE);
                    my_top_fun_end.setVisibility(View.GONE);
                    hus_top_statue.setTextColor(ContextCompat.getColor(this ,R.color.easy_orange));
                }
                // Null or empty history lists from the server leave the list empty, and the
                // adapter is still notified.
                chargeTemp = response.data.userOrder;
                chargeList.clear();
                if ( chargeTemp != null && chargeTemp.size() > 0 ){
                    chargeList.addAll(chargeTemp);
                }
                chargeAdapter.notifyDataSetChanged();
                cashTemp = response.data.houseTopLogList;
                cashList.clear();
                if ( cashTemp != null && cashTemp.size() > 0 ){
                    cashList.addAll(cashTemp);
                }
                cashAdapter.notifyDataSetChanged();
                // The lock is released only after every view reflects the new detail.
                functionLock = false;
                break;
            case 47 :
                // After a successful switch the lock is kept and the detail is reloaded, so the
                // status and the start or stop buttons show the new state. The loading dialog from
                // the confirm stays open until the detail reply cancels it.
                functionLock = true;
                my_top_fun_start.setEnabled(true);
                my_top_fun_end.setEnabled(true);
                WebServiceApi.getInstance().getUserTopDet(this , currentTopHouse.getId());
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        // A refused or failed start or stop gives the buttons back, as they were before the tap.
        if (tag != null && tag == 47 && resultType != 0) {
            DialogUtil.cancelDlg();
            my_top_fun_start.setEnabled(true);
            my_top_fun_end.setEnabled(true);
            functionLock = false;
        }
    }

    private void callSelectPop(){
        // The popup manager is built once and reused. Each call hands it the current house list
        // and the anchor view.
        if ( topSelectPopManager == null ) {
            topSelectPopManager = new HusTopSelectPopManager(this, new HusTopSelectPopManager.ItemFunctionListener() {
                @Override
                public void itemSelect(int position) {
                    // A selection made while the previous house's detail is still loading is
                    // ignored.
                    if ( topDetReady == true ){
                        currentTopHouse = houseList.get(position);
                        hus_top_house.setOnlyContent(currentTopHouse.getHouseTitle());
                        DialogUtil.showDlg("",MyTopShowActivity.this);
                        functionLock = true;
                        // Resetting topDetReady blocks refund and any further selection until the
                        // new detail reply arrives.
                        topDetReady = false;
                        WebServiceApi.getInstance().getUserTopDet(MyTopShowActivity.this , currentTopHouse.getId());
                    }
                }
            });
        }
        topSelectPopManager.setDatas(houseList , hus_top_house);
    }

    @Subscribe
    public void getHusTopChargeSuccessEvent(HusTopChargeSuccessEvent event){
        // A charge made on the other screen changes the balance, so the detail for the current
        // house is reloaded under the lock.
        if ( event != null && currentTopHouse != null)
        {
            DialogUtil.showDlg("",this);
            functionLock = true;
            WebServiceApi.getInstance().getUserTopDet(this , currentTopHouse.getId());
        }
    }

    @Subscribe
    public void getHusTopPaybackEvent(PaybackSuccessEvent event){
        // A successful refund reloads the detail the same way a charge does.
        if ( event != null && currentTopHouse != null){
            DialogUtil.showDlg("",this);
            functionLock = true;
            WebServiceApi.getInstance().getUserTopDet( this , currentTopHouse.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping and calling this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
