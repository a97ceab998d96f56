/*
 * Shows a house's details and agreed price, and starts the deal step from the submit button.
 * Intent extras supply the house, the price and an action code (20 by default, or 40), which sets
 * the price label in initData before initIntentHouseBean fills the detail views. Submitting runs
 * the server's pre-deal check. Its success callback tagged 37 routes either to the
 * buyer-qualification page or to DealMotionActivity.skipMotionAct, while its error callback offers
 * a margin payment dialog. The finish callback for tag 37 clears the progress dialog and
 * re-enables the button, and a posted deal update closes the page.
 */
package com.qx1024.userofeasyhousing.activity.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.husdescribe.HusDescribeItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

//成交的页面
public class DealActivity extends BaseActivity implements APICallback.OnCheckResponseListener {

    private MyTextView buy_deal_sumbit;

    private HusDescribeItemView hus_deal_item_add;
    private HusDescribeItemView hus_deal_item_hustype;
    private HusDescribeItemView hus_deal_item_squar;
    private HusDescribeItemView hus_deal_item_code;
    private MyTextView hus_deal_input_total;
    private MyTextView hus_deal_input_cash;
    private MyTextView hus_deal_input_loan;

    private HouseBean intentHouseBean;
    private RankPriceBean priceBean;
    /**
     * A value of 20 shows the price bean's own name as the total label, plus a tip; 40 shows a
     * plain total label and hides the tip. Other values leave the layout's defaults, and the
     * submit button then does nothing.
     */
    private int intentAction;
    private MyTextView deal_cen_totla_name;
    private MyTextView deal_cen_totla_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(DealActivity.this,0);
        setContentView(R.layout.activity_buy_deal);

        initView();
        // Order matters: initData writes to views bound in initView, and initIntentHouseBean reads
        // the priceBean field that initData sets.
        initData();

        initIntentHouseBean(intentHouseBean);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("成交");
        buy_deal_sumbit=(MyTextView) findViewById(R.id.buy_deal_sumbit);
        hus_deal_item_add=(HusDescribeItemView) findViewById(R.id.hus_deal_item_add);
        hus_deal_item_hustype=(HusDescribeItemView) findViewById(R.id.hus_deal_item_hustype);
        hus_deal_item_squar=(HusDescribeItemView) findViewById(R.id.hus_deal_item_squar);
        hus_deal_item_code=(HusDescribeItemView) findViewById(R.id.hus_deal_item_code);
        hus_deal_input_total=(MyTextView) findViewById(R.id.hus_deal_input_total);
        hus_deal_input_cash=(MyTextView) findViewById(R.id.hus_deal_input_cash);
        hus_deal_input_loan=(MyTextView) findViewById(R.id.hus_deal_input_loan);
        deal_cen_totla_name=(MyTextView) findViewById(R.id.deal_cen_totla_name);
        deal_cen_totla_tips=(MyTextView) findViewById(R.id.deal_cen_totla_tips);
        buy_deal_sumbit.setOnClickListener(this);
    }

    private void initData() {
        intentHouseBean= (HouseBean)getIntent().getSerializableExtra("intentHouseBean");
        priceBean=(RankPriceBean) getIntent().getSerializableExtra("priceBean");
        intentAction=getIntent().getIntExtra("intentAction",20);
        if(intentAction==20){
            // Requires priceBean for action 20; without it this line throws before the null check
            // in initIntentHouseBean is reached.
            deal_cen_totla_name.setText(priceBean.getName());
            deal_cen_totla_tips.setVisibility(View.VISIBLE);
        }else if(intentAction==40){
            deal_cen_totla_name.setText("总价：");
            deal_cen_totla_tips.setVisibility(View.GONE);
        }
    }

    private void initIntentHouseBean(HouseBean intentHouseBean) {
        if(intentHouseBean!=null){
            hus_deal_item_add.setText(intentHouseBean.getHouseTitle());
            hus_deal_item_hustype.setText(intentHouseBean.getLayout());
            hus_deal_item_squar.setText(TextTagUtils.clearDoubleDot(intentHouseBean.getArea()+"") +"㎡");
            hus_deal_item_code.setText(intentHouseBean.getCode());
        }
        // Prices are shown only for a price with a positive id. Each amount is passed through
        // TextTagUtils.clearDoubleDot and wrapped with its prefix and the 万 (ten thousand) unit.
        if(priceBean!=null&&priceBean.getId()>0){
            hus_deal_input_total.setText(TextTagUtils.clearDoubleDot("¥"+TextTagUtils.clearDoubleDot(priceBean.getTotal()+"")+"万"));
            hus_deal_input_cash.setText(TextTagUtils.clearDoubleDot("现金 "+TextTagUtils.clearDoubleDot(priceBean.getCash()+"")+"万"));
            hus_deal_input_loan.setText(TextTagUtils.clearDoubleDot("贷款 "+TextTagUtils.clearDoubleDot(priceBean.getLoan()+""))+"万");
        }


    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buy_deal_sumbit://成交提交按钮
                if(intentAction==20||intentAction==40){
                    // The button stays disabled and the progress dialog stays up until
                    // onFinishData handles tag 37. This activity is passed both as the screen and
                    // as the response-check listener.
                    buy_deal_sumbit.setEnabled(false);
                    DialogUtil.showDlg("",this);
                    // Needs both intentHouseBean and priceBean, since both ids are read with no
                    // null check.
                    WebServiceApi.getInstance().checkBeforeDeal(this,this,intentHouseBean.getId(),priceBean.getId());
                }
                break;
        }
    }
    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        switch(tag){
            case 37:
                // isBook comes from the check result; when it is true the buyer skips the
                // qualification page.
                boolean nextbook=response.data.isBook;

                Intent intent=new Intent();
                intent.putExtra("intentAction",intentAction);
                intent.putExtra("intentHouseBean",intentHouseBean);
                intent.putExtra("priceBean",priceBean);
                DialogUtil.cancelDlg();
                switch (intentAction){
                    case 20:
                        String textStr= SharedPreferencesUtils.getInstance().getCityCofig().getRestrictBuy();
                        // The qualification page opens only when isBook is false, the city config
                        // restricts buying ("Y") and the house purpose is residential (住宅). For
                        // example, isBook=false with restriction "Y" and purpose 住宅 opens
                        // BuyerQuliActivity. Changing any one of these goes to skipMotionAct
                        // instead, and that includes a null restriction value.
                        if(nextbook||!"Y".equals(textStr)||!"住宅".equals(intentHouseBean.getPurpose())){
                            DealMotionActivity.skipMotionAct(DealActivity.this, intentAction, intentHouseBean, priceBean);
                        } else{
                            intent.setClass(DealActivity.this, BuyerQuliActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 40://检查实名信息后进入成交确认
                        DealMotionActivity.skipMotionAct(DealActivity.this, intentAction, intentHouseBean, priceBean);
                        break;
                    default:
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    public void OnErrorData(APIResponse response, String showText, int resultType, Integer tag) {
        switch (tag){
            case 37://需要支付缴纳保证金
                // isPay is passed to the dialog, which reports a tag back to onPositive; only tags
                // 1 and 2 open the margin payment flow.
                int nextPay = response.data.isPay;
                DialogUtil.showPhoneEnsureDia(DealActivity.this, "通知", showText,
                        nextPay, new DialogUtil.DialogSumbitTagListener() {
                            @Override
                            public void onPositive(int tag) {
                                if (tag == 1 || tag == 2) {
                                    Intent intent = new Intent(DealActivity.this, PayMarginActivity.class);

                                    // A stored role of 10 sends payment action 10, and any other
                                    // role sends 30. The intent is handed to
                                    // PayMarginActivity.checkPasswordForIntent rather than started
                                    // directly.
                                    int useRole = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                                    if (useRole == 10) {
                                        intent.putExtra("intentAction", 10);
                                    } else {
                                        intent.putExtra("intentAction", 30);
                                    }
                                    PayMarginActivity.checkPasswordForIntent(DealActivity.this, intent, false);
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 37:
                // Undoes both the progress dialog and the disabled button that onClick set up for
                // tag 37.
                DialogUtil.cancelDlg();
                buy_deal_sumbit.setEnabled(true);
                break;
        }
    }

    //接受项目成交的方法，成交后关闭页面
    @Subscribe
    public void getHouseDealUpdate(HouseDealUpdateEvent event) {
        // Closes the page as soon as any deal update is posted, so it does not stay open after a
        // deal.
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
