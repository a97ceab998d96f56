/*
 * Lets the user pick WeChat (mode 0, the default) or Alipay (mode 1), then sends the JSON
 * parameters from PayChildActivity to the matching order request. A tag 39 or 56 reply carries the
 * payment data, which goes to PayBaseActivity's pay together with requestPage. That result returns
 * through payCallBack. A failure re-enables the button and keeps the screen open. A success posts
 * PayBaseSuccessEvent with requestPage and finishes. The submit button is disabled during an order
 * request and enabled again on a failed finish, a failed payment and each onResume.
 */
package com.qx1024.userofeasyhousing.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.PayBaseActivity;
import com.qx1024.userofeasyhousing.bean.PayBaseSuccessEvent;
import com.qx1024.userofeasyhousing.bean.WeChatBillBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.HashMap;

import org.devio.takephoto.uitl.ILog;
import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyTextView;

public class PaySelectActivity extends PayBaseActivity {
    private MyTextView pay_select_sumbit;
    private ImageView pay_item_wechat_icon, pay_item_ali_icon;
    private LinearLayout pay_item_wechat, pay_item_ali;
    /**
     * Holds -1 when nothing is chosen, 0 for WeChat and 1 for Alipay. initData sets it to 0, so
     * the -1 check on submit applies only before that.
     */
    private int selectMode = -1;
    /**
     * Holds the JSON text of the parameter map built by PayChildTask. It is parsed again on each
     * submit.
     */
    private String params;
    private String requestPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_pay_select);
        initView();
        initData();
        // Stays registered with EventBus until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("付款方式");
        pay_select_sumbit = (MyTextView) findViewById(R.id.pay_select_sumbit);
        pay_item_wechat_icon = (ImageView) findViewById(R.id.pay_item_wechat_icon);
        pay_item_ali_icon = (ImageView) findViewById(R.id.pay_item_ali_icon);
        pay_item_wechat = (LinearLayout) findViewById(R.id.pay_item_wechat);
        pay_item_ali = (LinearLayout) findViewById(R.id.pay_item_ali);
        pay_select_sumbit.setOnClickListener(this);
        pay_item_wechat.setOnClickListener(this);
        pay_item_ali.setOnClickListener(this);
    }

    private void initData() {
        params = getIntent().getStringExtra("params");
        requestPage = getIntent().getStringExtra("requestPage");
        switchPay(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_item_wechat:
                switchPay(0);
                break;
            case R.id.pay_item_ali:
                switchPay(1);
                break;
            case R.id.pay_select_sumbit:
                if (selectMode == -1) {
                    ToastUtil.showToast(this, "请选择付款方式", Toast.LENGTH_LONG);
                    return;
                }
                ILog.e5("4 onClick -- selectMode : " + selectMode + "; pay_select_sumbit " + pay_select_sumbit.isEnabled());
                // Disabled before the order request so a second tap cannot create a second order.
                // Later callbacks or onResume enable it again.
                pay_select_sumbit.setEnabled(false);
                if (selectMode == 0) {
                    /**调起微信支付*/
                    HashMap<String, String> par = new Gson().fromJson(params, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    DialogUtil.showDlg("", this);
                    ILog.e5("5 onClick -- 调微信支付接口 par : " + par);
                    WebServiceApi.getInstance().wechatGetOrder(this, par);
                } else if (selectMode == 1) {
                    /**调支付宝支付*/
                    HashMap<String, String> par = new Gson().fromJson(params, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    DialogUtil.showDlg("", this);
                    ILog.e5("6 onClick -- 调支付宝支付接口 par : " + par);
                    WebServiceApi.getInstance().aliGetOrder(this, par);
                }
                break;
            default:
                break;
        }
    }

    private void switchPay(int mode) {
        // Repaints and stores only on a change. Any mode other than 0 shows the Alipay icon as
        // selected.
        if(mode!=selectMode){
            if (mode == 0) {
                pay_item_ali_icon.setImageResource(R.drawable.swl_cicle_nor);
                pay_item_wechat_icon.setImageResource(R.drawable.login_text_choose);
            } else {
                pay_item_ali_icon.setImageResource(R.drawable.login_text_choose);
                pay_item_wechat_icon.setImageResource(R.drawable.swl_cicle_nor);
            }
            this.selectMode = mode;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            // Tag 39 carries payInfoWechat and tag 56 carries payInfoAlipay. Each goes to the
            // matching pay overload along with requestPage.
            case 39:
                ILog.e5("52 请求微信下单接口成功 ");
                DialogUtil.cancelDlg();
                WeChatBillBean payInfoWechat = apiResponse.data.payInfoWechat;
                pay(payInfoWechat, requestPage);
                break;
            case 56:
                DialogUtil.cancelDlg();
                ILog.e5("62  请求支付宝下单接口成功 ");
                String payInfoAlipay = apiResponse.data.payInfoAlipay;
                pay(payInfoAlipay, requestPage);
                break;
        }
    }

    @Override
    public void payCallBack(int payType, boolean success, PayBuss payBuss, String requestPage) {
        // On failure the screen stays open with the button enabled, so the user can switch methods
        // and retry.
        if (false == success) {
            ILog.e5("10  payCallBack   支付失败:" + payType);
            pay_select_sumbit.setEnabled(true);
            ToastUtil.showToast(this, "支付失败", Toast.LENGTH_SHORT);
            return;
        } else {
            ILog.e5("11  payCallBack   支付成功:" + payType);
            // The event carries requestPage so a listener can tell which payment request finished.
            EventBus.getDefault().post(new PayBaseSuccessEvent(requestPage));
            ToastUtil.showToast(this, "支付成功", Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        // The dialog is dismissed for every tag. Only a non-zero resultType re-enables the button,
        // because a good order is still waiting for payCallBack.
        DialogUtil.cancelDlg();
        if (resultType != 0) {
            pay_select_sumbit.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled each time the screen returns to the front, so it cannot stay disabled once
        // the user is back on this screen.
        pay_select_sumbit.setEnabled(true);
    }
}
