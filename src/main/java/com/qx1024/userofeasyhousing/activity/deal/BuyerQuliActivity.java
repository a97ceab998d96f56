/*
 * Shows the buyer's purchase-qualification confirmation and, once the user submits, records that
 * action on the server before moving on. The house, price and action code arrive as intent extras
 * in initData. The submit click disables the button and sends the log request, and the success
 * callback tagged 54 picks the next screen from the action code. The activity registers with
 * EventBus in onCreate, unregisters in onDestroy, and closes itself whenever a deal or price
 * update event is posted.
 */
package com.qx1024.userofeasyhousing.activity.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.event.HousePriceUpdateEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

//买方购房资格确认页面
public class BuyerQuliActivity extends BaseActivity{

    private MyTextView buyer_quli_content;
    private MyTextView buy_quli_sumbit;

    /**
     * Flow code from the caller: 10 (the default) leads to bidding and 20 to the signing-intent
     * screen. It is copied unchanged into the onward intent.
     */
    private int intentAction;
    private HouseBean intentHouseBean;
    private RankPriceBean priceBean;
    private int timerMaxSec=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(BuyerQuliActivity.this,0);
        setContentView(R.layout.activity_buyer_quli);

        initView();
        initData();
        // Paired with unregister in onDestroy; without this call the two @Subscribe methods never
        // receive events.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("买方购房资格确认书");
        buy_quli_sumbit = (MyTextView) findViewById(R.id.buy_quli_sumbit);
        buyer_quli_content = (MyTextView) findViewById(R.id.buyer_quli_content);
        buy_quli_sumbit.setOnClickListener(this);
    }

    private void initData() {
        intentHouseBean= (HouseBean)getIntent().getSerializableExtra("intentHouseBean");
        priceBean=(RankPriceBean) getIntent().getSerializableExtra("priceBean");
        intentAction=getIntent().getIntExtra("intentAction",10);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.buy_quli_sumbit:
                // Disabled to stop repeat submissions while the log request is pending;
                // onFinishData turns it back on for tag 54.
                buy_quli_sumbit.setEnabled(false);
                uploadUserOperate();//记录用户操作
                break;
        }
    }

    private void uploadUserOperate() {
        String mIMEI = TextTagUtils.getDriverMsg(getContentResolver());
        Map<String, String> paramsmap = new HashMap<>();
        // Assumes intentHouseBean was passed in, because getId() is called with no null check. The
        // house id goes both into the JSON payload, for example {"houseId":"123"}, and as the last
        // argument of the call.
        paramsmap.put("houseId", String.valueOf(intentHouseBean.getId()));
        String json = new Gson().toJson(paramsmap);
        WebServiceApi.getInstance().recodeUserLog(this, 40, mIMEI,
                json, intentHouseBean.getId());
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response,tag);
        switch (tag){
            case 54://记录用户操作后进入下一步
                Intent intent=new Intent();
                intent.putExtra("intentAction",intentAction);
                intent.putExtra("intentHouseBean",intentHouseBean);
                intent.putExtra("priceBean",priceBean);
                // The extras are built once for every branch. For action 20 they are not used:
                // skipMotionAct receives the same values directly and repeats the real-name check
                // before opening the signing-intent page.
                switch (intentAction){
                    case 10://此处仅跳转到投标页面
                        intent.setClass(BuyerQuliActivity.this,BiddingActivity.class);
                        startActivity(intent);
                        break;
                    case 20://直接跳转到成交确认流程
                        DealMotionActivity.skipMotionAct(BuyerQuliActivity.this,intentAction,intentHouseBean,priceBean);
                        break;
                    default:
                        startActivity(intent);
                        break;
                }
                break;

        }

    }


    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 54:
                // Re-enables submit when the tag-54 request ends, so the user can press it again
                // if the request did not lead onward.
                buy_quli_sumbit.setEnabled(true);
                break;
        }

    }

    //接受成交的方法，只要有成交直接关闭即可
    @Subscribe
    public void getHouseDealUpdate(HouseDealUpdateEvent event) {
        if (event != null) {
            finish();
        }
    }

    //接受价格更新的方法
    @Subscribe
    public void getHousePriceUpdate(HousePriceUpdateEvent event) {
        if (event != null) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
