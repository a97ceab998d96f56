/*
 * Screen for entering a total price and a cash part, with the loan part shown as total minus cash.
 * The intentAction extra sets the title and button text. The intent's HouseBean fills the house
 * summary, and a RankPriceBean with a positive id prefills the amounts. On submit the house must
 * have its guarantee flag set, otherwise a dialog offers the path to PayMarginActivity. After
 * validation, cash and loan are stored on the HouseBean and passed with the action and price to
 * DealMotionActivity. Any EventBus deal or price update closes the screen; registration lasts from
 * the end of onCreate to onDestroy.
 */
package com.qx1024.userofeasyhousing.activity.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.event.HousePriceUpdateEvent;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.husdescribe.HusDescribeItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * 报价
 *
 *
 * 提交成功后对象传到动议界面
 *
 */
public class BiddingActivity extends BaseActivity {

    private HusDescribeItemView hus_bidding_item_add;
    private HusDescribeItemView hus_bidding_item_hustype;
    private HusDescribeItemView hus_bidding_item_squar;
    private HusDescribeItemView hus_bidding_item_code;

    private MyEditText hus_bidding_input_total;
    private MyEditText hus_bidding_input_cash;
    private MyTextView hus_bidding_input_loan;
    private MyTextView buy_bid_sumbit;
    private MyTextView buy_bid_cancle;


    /**
     * Read from the intent in initData; submit reads its guarantee flag and writes cash and loan
     * onto it before passing it on.
     */
    private HouseBean intentHouseBean;
    /**
     * Existing price used to prefill the fields; it may be null or have id 0, in which case the
     * fields start empty.
     */
    private RankPriceBean priceBean;
    /**
     * Passed unchanged to DealMotionActivity; defaults to 10 when the extra is missing.
     */
    private int intentAction;


    private LinearLayout buy_bid_sumbit_ll;
    private MyTextView add_price_sumbit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_buy_bidding);
        initView();
        initData();
        // Must follow initData, which sets intentHouseBean and priceBean.
        initIntentHouseBean(intentHouseBean);
        EventBus.getDefault().register(this);
    }

    private void initView(){
        hus_bidding_item_add = findViewById(R.id.hus_bidding_item_add);
        hus_bidding_item_hustype = findViewById(R.id.hus_bidding_item_hustype);
        hus_bidding_item_squar = findViewById(R.id.hus_bidding_item_squar);
        hus_bidding_item_code = findViewById(R.id.hus_bidding_item_code);

        hus_bidding_input_total = findViewById(R.id.hus_bidding_input_total);
        hus_bidding_input_cash = findViewById(R.id.hus_bidding_input_cash);

        hus_bidding_input_loan = findViewById(R.id.hus_bidding_input_loan);
        buy_bid_sumbit = findViewById(R.id.buy_bid_sumbit);
        buy_bid_cancle = findViewById(R.id.buy_bid_cancle);

        buy_bid_sumbit_ll = findViewById(R.id.buy_bid_sumbit_ll);
        add_price_sumbit = findViewById(R.id.add_price_sumbit);

        // Both fields get a watcher, so editing either one recomputes the loan view.
        hus_bidding_input_cash.addTextChangedListener(new TextChangeListener());
        hus_bidding_input_total.addTextChangedListener(new TextChangeListener());
        add_price_sumbit.setOnClickListener(this);
        buy_bid_sumbit.setOnClickListener(this);
        buy_bid_cancle.setOnClickListener(this);
    }

    private void initData(){
        intentHouseBean = (HouseBean) getIntent().getSerializableExtra("intentHouseBean");

        intentAction = getIntent().getIntExtra("intentAction",10);
        priceBean = (RankPriceBean)getIntent().getSerializableExtra("priceBean");
        switch (intentAction){
            case 10: //竞价
                initTitleBar("竞价");
                // Only action 10 changes visibility here; the other actions leave these views as
                // the layout defines them.
                buy_bid_sumbit_ll.setVisibility(View.VISIBLE);
                add_price_sumbit.setVisibility(View.GONE);
                break;
            case 20:
                initTitleBar("成交");
                add_price_sumbit.setText("确认成交");
                break;
            case 30:
                initTitleBar("卖方报价");
                break;
            case 40:
                initTitleBar("成交");
                add_price_sumbit.setText("确认成交");
                break;
        }
    }

    //初始化房屋数据
    private void initIntentHouseBean(HouseBean bean){
        if(bean!=null){
            hus_bidding_item_add.setText(bean.getHouseTitle());
            hus_bidding_item_hustype.setText(bean.getLayout());
            hus_bidding_item_squar.setText(TextTagUtils.clearDoubleDot(bean.getArea()+"")+"㎡");
            hus_bidding_item_code.setText(bean.getCode());
        }
        if(priceBean!=null&&priceBean.getId()>0){
            // The watchers are already attached, so setting total and cash recomputes the loan;
            // the next lines then overwrite it with the stored loan.
            hus_bidding_input_total.setText(TextTagUtils.clearDoubleDot(TextTagUtils.clearDoubleDot(priceBean.getTotal()+"")));
            hus_bidding_input_cash.setText(TextTagUtils.clearDoubleDot(TextTagUtils.clearDoubleDot(priceBean.getCash()+"")));
            hus_bidding_input_loan.setText(TextTagUtils.clearDoubleDot(TextTagUtils.clearDoubleDot(priceBean.getLoan()+"")));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            //提交
            case R.id.buy_bid_sumbit:
            // Both submit buttons share the same checks and hand-off.
            case R.id.add_price_sumbit:
                // A value of 0 shows the dialog in place of submission, and the method returns
                // without validating any input.
                if(intentHouseBean.getIsGuaranteePrice()==0){
                    DialogUtil.showPhoneEnsureDia(this, "通知", "您还未缴纳交易保证金,暂时无法成交", 1, new DialogUtil.DialogSumbitTagListener() {
                        @Override
                        public void onPositive(int tagCont) {
                            // Only tags 1 or 2 open the payment flow; any other tag does nothing
                            // here.
                            if(tagCont==1||tagCont==2){
                                Intent intent = new Intent(BiddingActivity.this,PayMarginActivity.class);
                                // The stored "easy_u_3_type" value picks intentAction 10 when it
                                // equals 10, and 30 for any other value.
                                if(SharedPreferencesUtils.getInstance().getInt("easy_u_3_type")==10){
                                    intent.putExtra("intentAction",10);
                                }else {
                                    intent.putExtra("intentAction",30);
                                }
                                PayMarginActivity.checkPasswordForIntent(BiddingActivity.this,intent,false);
                            }
                        }
                    });
                    return;
                }


                String totalStr = hus_bidding_input_total.getText().toString();
                String cashStr = hus_bidding_input_cash.getText().toString();

                // Checks run in order, total then cash, each for empty and then for format, so
                // Double.valueOf only sees strings that passed isDoubleOnly.
                if(TextUtils.isEmpty(totalStr)){
                    ToastUtil.showToast(this,"请输入房屋总价",Toast.LENGTH_SHORT);
                    return;
                }
                if(!TextTagUtils.isDoubleOnly(totalStr)){
                    ToastUtil.showToast(this,"请输入正确的房屋总价",Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(cashStr)){
                    ToastUtil.showToast(this,"请输入现金要求",Toast.LENGTH_SHORT);
                    return;
                }
                if(!TextTagUtils.isDoubleOnly(cashStr)){
                    ToastUtil.showToast(this,"请输入正确的现金要求",Toast.LENGTH_SHORT);
                    return;
                }
                double total = Double.valueOf(totalStr);
                double cash = Double.valueOf(cashStr);
                // Equal amounts pass and give a loan of 0; cash above total is rejected here,
                // while the watcher just shows 0 for it.
                if(cash>total){
                    ToastUtil.showToast(this,"现金要求不应大于总价，请重新输入",Toast.LENGTH_SHORT);
                    return;
                }
                // For example, a total of 300 and cash of 120 give a loan of 180, which is written
                // back to the loan view so it matches what is passed on.
                double loan = Arith.sub(total,cash);
                hus_bidding_input_loan.setText(TextTagUtils.clearDoubleDot(loan+""));

                // Called on the clicked button before the hand-off.
                TextTagUtils.lockViewEnable(v);

                intentHouseBean.setPreferCash(cash);
                intentHouseBean.setPreferLoan(loan);

                DealMotionActivity.skipMotionAct(this,intentAction,intentHouseBean,priceBean);
                break;
            case R.id.buy_bid_cancle:
                finish();
                break;
        }
    }

    /**
     * Any non-null deal update closes the screen.
     */
    @Subscribe
    public void getHouseDealUpdate(HouseDealUpdateEvent dealUpdateEvent){
        if(dealUpdateEvent!=null){
            finish();
        }
    }

    //收到报价更新时直接退出界面
    @Subscribe
    public void getHousePriceUpdate(HousePriceUpdateEvent priceUpdateEvent){
        if(priceUpdateEvent!=null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String totalStr = hus_bidding_input_total.getText().toString();
            String cashStr = hus_bidding_input_cash.getText().toString();

            // Any empty or non-numeric field shows the "- -" placeholder instead of a loan.
            if(TextUtils.isEmpty(totalStr)||!TextTagUtils.isDoubleOnly(totalStr)||TextUtils.isEmpty(cashStr)||
                    !TextTagUtils.isDoubleOnly(cashStr)){
                hus_bidding_input_loan.setText("- -");
                return;
            }
            double total = Double.valueOf(totalStr);
            double cash = Double.valueOf(cashStr);
            double loan = Arith.sub(total,cash);
            // For example, a total of 300 with cash of 350 gives -50, which is shown as 0; submit
            // rejects that pair instead.
            if(loan<0){
                loan = 0;
            }
            hus_bidding_input_loan.setText(TextTagUtils.clearDoubleDot(loan+""));
        }
    }
}
