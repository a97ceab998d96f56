/*
 * Collects payee details for a BACK_TYPE_MARGIN or BACK_TYPE_TOP refund and submits them through
 * WebServiceApi. initData reads the refund type and its data from the Intent, fills parallel
 * bank-name and bank-code lists, and selects the bank-card mode. onClick then checks the form for
 * the chosen mode and sends one request. The reply comes back through OnSuccessData, which posts a
 * PaybackSuccessEvent and closes the screen. It also comes back through onFinishData, which
 * dismisses the progress dialog and may re-enable the submit button.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.bean.PaybackSuccessEvent;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class PayBackSumbitActivity extends BaseActivity {

    /**
     * Stays -1 until switchPay runs. Mode 0 is the WeChat option, which shows the bank-card
     * fields, and mode 1 is Alipay, which shows the account field.
     */
    private int selectMode = -1;
    private ImageView pay_item_wechat_icon;
    private ImageView pay_item_ali_icon;
    private LinearLayout pay_item_wechat;
    private LinearLayout pay_item_ali;
    private MyTextView pay_back_sumbit;
    private LinearLayout pay_wechat_bank_ll;
    private MyTextView pay_back_bank_te;
    private LinearLayout pay_back_bank_select;
    private MyEditText pay_back_count_username;
    private MyEditText pay_back_bank_nu;
    private LinearLayout pay_alipay_countll;
    private MyEditText pay_back_count_num;

    /**
     * bankList and bankCodeList are filled in the same order, so one index gives a bank name and
     * its code. bankPosition is that index; it is -1 until the wheel dialog picks a bank.
     */
    private ArrayList<String> bankList = new ArrayList<>();
    private List<String> bankCodeList = new ArrayList<>();
    private MyMarginItemBean item;
    private int bankPosition = -1;
    /**
     * Read only for margin refunds; it defaults to 0.00 when the Intent lacks "price".
     */
    private double price;


    /**
     * Replaced in initData by the Intent's "backType", and stays BACK_TYPE_MARGIN when that extra
     * is absent.
     */
    private int backType = BACK_TYPE_MARGIN;
    public static final int BACK_TYPE_MARGIN = 10;
    public static final int BACK_TYPE_TOP = 20;
    private int houseId;//退优显时使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_pay_back_sumbit);
        initView();
        initData();
    }

    private void initView() {
        pay_item_wechat_icon = (ImageView) findViewById(R.id.pay_item_wechat_icon);
        pay_item_ali_icon = (ImageView) findViewById(R.id.pay_item_ali_icon);
        pay_item_wechat =  findViewById(R.id.pay_item_wechat);
        pay_item_ali = findViewById(R.id.pay_item_ali);
        pay_back_sumbit =  findViewById(R.id.pay_back_sumbit);
        pay_wechat_bank_ll = (LinearLayout) findViewById(R.id.pay_wechat_bank_ll);
        pay_back_bank_select = (LinearLayout) findViewById(R.id.pay_back_bank_select);
        pay_alipay_countll = (LinearLayout) findViewById(R.id.pay_alipay_countll);

        pay_back_bank_te = (MyTextView) findViewById(R.id.pay_back_bank_te);
        pay_back_count_username = (MyEditText) findViewById(R.id.pay_back_count_username);
        pay_back_bank_nu = (MyEditText) findViewById(R.id.pay_back_bank_nu);
        pay_back_count_num = (MyEditText) findViewById(R.id.pay_back_count_num);


        pay_item_wechat.setOnClickListener(this);
        pay_back_sumbit.setOnClickListener(this);
        pay_item_ali.setOnClickListener(this);
        pay_back_bank_te.setOnClickListener(this);
        pay_back_bank_select.setOnClickListener(this);
    }

    private void initData() {
        //distinguish the backtype
        backType = getIntent().getIntExtra("backType",BACK_TYPE_MARGIN);
        String title = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title))
            title = "退款";
        initTitleBar(title);

        // item and price are loaded only for margin refunds and houseId only for BACK_TYPE_TOP.
        // Only the margin branches of onClick dereference item, so a null item is never touched in
        // top mode.
        if(backType == BACK_TYPE_MARGIN) {
            item = (MyMarginItemBean) getIntent().getSerializableExtra("margin");
            price = getIntent().getDoubleExtra("price",0.00);
        }
        else if(backType == BACK_TYPE_TOP){
            houseId = getIntent().getIntExtra("houseId",0);
        }

        // selectMode starts at -1, so this call always applies mode 0. After it, selectMode is 0
        // or 1.
        switchPay(0);

        for (String s : Constant.WECHATBANKLIST)
            bankList.add(s);

        for (String s : Constant.WECHATBANKCODELIST)
            bankCodeList.add(s);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.pay_item_wechat:
                switchPay(0);
                break;
            case R.id.pay_item_ali:
                switchPay(1);
                break;
            case R.id.pay_back_sumbit:
                if(selectMode == -1){
                    ToastUtil.showToast(this,"请选择付款方式",Toast.LENGTH_LONG);
                    return;
                }
                String userName = pay_back_count_username.getText().toString().trim();
                if(TextUtils.isEmpty(userName)){
                    ToastUtil.showToast(this,"请输入收款人姓名",Toast.LENGTH_SHORT);
                    return;
                }

                if(selectMode == 0){
                    //需要收款信息
                    String bankString = pay_back_bank_te.getText().toString().trim();
                    String bankNo = pay_back_bank_nu.getText().toString().trim();
                    String errorTemp = "";
                    if(TextUtils.isEmpty(bankString)){
                        errorTemp = "请选择银行卡所属银行";
                    }
                    else if(TextUtils.isEmpty(bankNo) || bankNo.length() < 15){
                        errorTemp = "请填写正确的银行卡卡号";
                    }
                    else{

                        // Disabling the button before the request blocks repeat submissions until
                        // onFinishData decides whether to enable it again.
                        pay_back_sumbit.setEnabled(false);
                        DialogUtil.showDlg("",this);
                        // bankCodeList.get(bankPosition) sends the code that matches the bank name
                        // shown in pay_back_bank_te.
                        if(backType == BACK_TYPE_MARGIN) //退保证金
                            WebServiceApi.getInstance().userWechatTakePrice(this, item.getId(), price, userName, bankNo, this.bankCodeList.get(bankPosition));
                        else if(backType == BACK_TYPE_TOP){  //退优显
                            WebServiceApi.getInstance().getTopShowRefund(this,houseId,userName,bankNo,this.bankCodeList.get(bankPosition),BACK_TYPE_TOP);
                        }
                        return;
                    }

                    // Reached only when one of the two checks failed, and errorTemp holds that
                    // check's message.
                    ToastUtil.showToast(this,"" + errorTemp,Toast.LENGTH_SHORT);
                }
                else if(selectMode == 1){
                    String alipaySum = pay_back_count_num.getText().toString().trim();
                    if(TextUtils.isEmpty(alipaySum)){
                        ToastUtil.showToast(this,"请输入支付宝账号",Toast.LENGTH_SHORT);
                        return;
                    }

                    DialogUtil.showDlg("",this);
                    if(backType == BACK_TYPE_MARGIN) //退保证金 //支付宝提现
                        WebServiceApi.getInstance().userAlipayTakePrice(this, item.getId(), price, userName, alipaySum);
                    else{   //退优显
                        // In Alipay mode the account string goes where the card number goes in
                        // bank mode, and the bank code is an empty string.
                        WebServiceApi.getInstance().getTopShowRefund(this,houseId,userName,alipaySum,"" ,BACK_TYPE_MARGIN);
                    }
                }
                break;
            case R.id.pay_back_bank_te:
            case R.id.pay_back_bank_select:
                // Both the bank text and its row open the same wheel dialog. The callback stores
                // the chosen index for the submit branch and shows the bank name.
                DialogUtil.showWheelDlg(this, bankList, new DialogUtil.onClickListener() {
                    @Override
                    public void click(int position) {
                        bankPosition = position;
                        pay_back_bank_te.setText(bankList.get(position));
                    }
                });
                break;
        }
    }

    /**
     * Does nothing when mode already equals selectMode. Otherwise it swaps the chosen and unchosen
     * icons and shows only the input block for the new mode.
     */
    private void switchPay(int mode) {
        if(mode != selectMode){
            if(mode == 0){  //wechat
                pay_item_ali_icon.setImageResource(R.drawable.swl_cicle_nor);
                pay_item_wechat_icon.setImageResource(R.drawable.login_text_choose);

                pay_alipay_countll.setVisibility(View.GONE);
                pay_wechat_bank_ll.setVisibility(View.VISIBLE);
            }
            else {
                pay_alipay_countll.setVisibility(View.VISIBLE);
                pay_wechat_bank_ll.setVisibility(View.GONE);

                pay_item_ali_icon.setImageResource(R.drawable.login_text_choose);
                pay_item_wechat_icon.setImageResource(R.drawable.swl_cicle_nor);
            }
            selectMode = mode;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Both handled tags post a PaybackSuccessEvent so other subscribers can react. Each shows
        // its own toast before delayFinish.
        switch (tag){
            case 91:
                ToastUtil.showToast(this,"提现申请提交成功",Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new PaybackSuccessEvent());
                delayFinish();
                break;
            case 92:
                ToastUtil.showToast(this,"优显退款申请提交成功",Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new PaybackSuccessEvent());
                delayFinish();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 91:
            case 92:
                // The progress dialog opened in onClick is dismissed for tags 91 and 92. The
                // button becomes enabled only when resultType is non-zero, so it stays disabled
                // when resultType is 0.
                DialogUtil.cancelDlg();
                if(resultType != 0)
                    pay_back_sumbit.setEnabled(true);
                break;
        }
    }
}
