/*
 * Shows the buyer's or seller's signing-intent statement and, on confirmation, logs the action and
 * opens DealVeryActivity with the same house, price and action extras. Other screens reach it
 * through the static skipMotionAct. That method first checks the stored real-name flag and shows a
 * prompt instead when the flag is 0; onClick repeats the same check. The stored role picks both
 * the title and the log code. EventBus deal or price updates close the page between registration
 * in onCreate and removal in onDestroy.
 */
package com.qx1024.userofeasyhousing.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserNameAndPassActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.event.HousePriceUpdateEvent;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

//买方/卖方签约诚意书页面
public class DealMotionActivity extends BaseActivity {

    private MyTextView buyer_quli_content;
    private MyTextView buy_quli_sumbit;

    private int intentAction;
    private HouseBean intentHouseBean;
    private RankPriceBean priceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(DealMotionActivity.this, 0);
        // Reuses the qualification layout; initData replaces its title and text according to the
        // role.
        setContentView(R.layout.activity_buyer_quli);

        initView();
        initData();

        EventBus.getDefault().register(this);
    }

    private void initView() {
        buyer_quli_content = (MyTextView) findViewById(R.id.buyer_quli_content);
        buy_quli_sumbit = (MyTextView) findViewById(R.id.buy_quli_sumbit);
        buy_quli_sumbit.setOnClickListener(this);
    }

    private void initData() {
        intentHouseBean = (HouseBean) getIntent().getSerializableExtra("intentHouseBean");
        priceBean = (RankPriceBean) getIntent().getSerializableExtra("priceBean");
        // Defaults to 20 when no extra is given, and is passed on unchanged to DealVeryActivity.
        intentAction = getIntent().getIntExtra("intentAction", 20);

        int useRole = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        // Role 10 gets the buyer title and role 20 the seller title. Any other stored role leaves
        // the title bar unset and the content as the layout has it.
        if (useRole == 10) {
            initTitleBar("买方签约诚意书");
            buyer_quli_content.setText("买方签约诚意书");
        } else if (useRole == 20) {
            initTitleBar("卖方签约诚意书");
            buyer_quli_content.setText("卖方签约诚意书");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buy_quli_sumbit:
                TextTagUtils.lockViewEnable(buy_quli_sumbit);
                int isPassWordSucc= SharedPreferencesUtils.getInstance().getInt("easy_u_3_isPassword");
                // A flag of 0 stops here: the dialog can open the real-name form, and nothing is
                // logged or opened.
                if(isPassWordSucc==0){
                    DialogUtil.initTipsLineDialog(this,getString(R.string.pass_ensure_titel),getString(R.string.pass_ensure_tips),
                            "取消", "确认", new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            startActivity(new Intent(DealMotionActivity.this, UserNameAndPassActivity.class));
                        }
                    });
                    return;
                }

                Intent intent = new Intent(DealMotionActivity.this, DealVeryActivity.class);
                intent.putExtra("intentAction", intentAction);
                intent.putExtra("intentHouseBean", intentHouseBean);
                intent.putExtra("priceBean", priceBean);
                // The log request is only sent here; DealVeryActivity starts right away without
                // waiting for its result.
                uploadUserOperate();//记录用户操作
                startActivity(intent);
                break;
        }
    }

    private void uploadUserOperate() {
        String mIMEI = TextTagUtils.getDriverMsg(getContentResolver());
        Map<String, String> paramsmap = new HashMap<>();
        // Reads intentHouseBean with no null check, so the house extra is required before
        // submitting.
        paramsmap.put("houseId", String.valueOf(intentHouseBean.getId()));
        String json = new Gson().toJson(paramsmap);
        // The log code depends on role: stored type 10 gives 20, and anything else (for example
        // 20) gives 30.
        int tag=SharedPreferencesUtils.getInstance().getInt("easy_u_3_type")==10?20:30;
        WebServiceApi.getInstance().recodeUserLog(this, tag, mIMEI, json, intentHouseBean.getId());
    }


    //接受项目成交的方法，成交后关闭页面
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

    //检查实名信息后启动成交确认界面的静态方法
    public static void skipMotionAct(final Context context, int intentAction, HouseBean intentHouseBean, RankPriceBean priceBean){

        int isPassWordSucc= SharedPreferencesUtils.getInstance().getInt("easy_u_3_isPassword");
        // Same flag as in onClick; when it is 0 the motion page is never opened, and only the
        // real-name prompt is shown.
        if(isPassWordSucc==0){
            DialogUtil.initTipsLineDialog(context,"需要实名信息","您需要填写实名信息，以方便后续操作",
                    "取消", "确认", new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            context.startActivity(new Intent(context, UserNameAndPassActivity.class));
                        }
                    });
            return;
        }

        // The motion page logs the user's consent and then opens DealVeryActivity.
        Intent intent = new Intent(context, DealMotionActivity.class);
        intent.putExtra("intentAction", intentAction);
        intent.putExtra("intentHouseBean", intentHouseBean);
        intent.putExtra("priceBean", priceBean);

        context.startActivity(intent);
    }
}
