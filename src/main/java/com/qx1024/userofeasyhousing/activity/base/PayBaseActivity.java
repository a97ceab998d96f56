/*
 * Base activity for paying through Alipay or WeChat and passing the outcome to the subclass's
 * payCallBack. A pay overload starts the request and records the business and the requesting page.
 * Alipay runs on a worker thread and returns its result map through mHandler. The WeChat result
 * arrives later as a PayResultEvent. A static wechatPayLock, shared by all instances, refuses new
 * payments while a WeChat request is pending; it is cleared when a result is handled and on
 * onResume.
 */
package com.qx1024.userofeasyhousing.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.qx1024.userofeasyhousing.bean.WeChatBillBean;
import com.qx1024.userofeasyhousing.event.PayResultEvent;
import com.qx1024.userofeasyhousing.util.alipay.PayResult;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.devio.takephoto.uitl.ILog;
import org.greenrobot.eventbus.Subscribe;

/**
 * Function:支付统一管理类
 */

public abstract class PayBaseActivity extends BaseActivity {

    public PayBuss getPayBussName() {
        return payBussName;
    }

    public void setPayBussName(PayBuss payBussName) {
        this.payBussName = payBussName;
    }

    /**
     * Business being paid for; handed unchanged to payCallBack.
     */
    public enum PayBuss {
        PAYFOR_JOIN_ASSISATOR,PAYFOR_CHAT_CONSULTING,
    }

    /**
     * Type codes passed as the first argument of payCallBack to say which channel produced the
     * result.
     */
    public static final int ALI_PAY = 20;
    public static final int WEI_PAY = 10;

    /**
     * Static, so a pending WeChat request blocks payment in every PayBaseActivity instance; set
     * after a WeChat request is sent and cleared by both result paths and by onResume.
     */
    private static boolean wechatPayLock = false;

    /**
     * Static even though it is written through this, so every instance sees the page from the
     * latest pay call, both in callbacks and in the failure-dialog check.
     */
    private  static String requestPage = "";

    private PayBuss payBussName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 支付宝支付的切入口
     * @param aliOrderInfo 支付宝字符串
     * @param payBussName 支付的业务
     * @param requestPage 发起支付的页面
     */
    public void pay(String aliOrderInfo,PayBuss payBussName,String requestPage){
        // Assigned after the request starts; results reach callback only through a later handler
        // message or event, so these are set by then when pay runs on the main thread.
        aliPayV2(aliOrderInfo);
        this.payBussName = payBussName;
        this.requestPage = requestPage;
    }

    /**
     * 微信支付的切入口
     * @param data 服务端返回的数据（已自动解析）
     * @param payBussName 支付的业务
     * @param requestPage 发起支付的页面
     */
    public void pay(WeChatBillBean data,PayBuss payBussName,String requestPage){
        weiPay(data);
        this.payBussName = payBussName;
        this.requestPage = requestPage;
    }


    /**
     * Unlike the three-argument form, this leaves payBussName as the last call set it, possibly
     * null.
     */
    public void pay(String aliOrderInfo,String requestPage){
        ILog.e5("63 请求支付宝接口成功  --  "+requestPage);
        aliPayV2(aliOrderInfo);
        this.requestPage = requestPage;
    }

    public void pay(WeChatBillBean data,String requestPage){
        ILog.e5("53  调用微信官方接口 ");
        weiPay(data);
        this.requestPage = requestPage;
    }

    private void aliPayV2(final String orderInfo) {

        ILog.e5("64  支付宝下单 --  wechatPayLock： "+wechatPayLock+";orderInfo:"+orderInfo);

        // Only the WeChat path sets the lock, so Alipay is refused while a WeChat request is
        // pending but never blocks itself.
        if (!wechatPayLock) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(PayBaseActivity.this);
                    ILog.e5("65 - 1   执行支付宝支付任务 paytask ");
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread rather than the UI thread.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    ILog.e5("65 -2   支付宝任务执行结果 ："+result.toString());

                    // The result map is posted back through mHandler under SDK_PAY_FLAG, so
                    // handling happens on the handler's thread.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    protected static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    ILog.e5("66  --  mhandler wechatPayLock:"+wechatPayLock);
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    ILog.e5("67  支付结果： --   resultInfo:" + resultInfo+"; resultStatus:"+resultStatus);

                    System.out.println("resultStatus is " + resultStatus);

                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        ILog.e5("68  支付结果成功： --   resultInfo:" + resultInfo+"; resultStatus:"+resultStatus);
                        callback(ALI_PAY,true);
                    } else {

                        callback(ALI_PAY,false);

                        ILog.e5("68  支付结果失败： --   resultInfo:" + resultInfo+"; resultStatus:"+resultStatus);
                        // 判断resultStatus 为非"9000"则代表可能支付失败

                    DialogUtil.showPayFailDia(PayBaseActivity.this, new DialogUtil.PhoneEnsureListener() {
                        @Override
                        public void onPositive() {
                        }
                        @Override
                        public void onNegative() {
                        }
                    });

                    }
                    break;
                }

                default:
                    break;
            }

            // Outside the switch, so the lock is cleared after any message, including each Alipay
            // result.
            wechatPayLock = false;
        }
    };

    private void callback(int payType,boolean success){
            ILog.e5("9  callback --  payType:"+payType+"; success "+success );
            payCallBack(payType, success,payBussName,requestPage);
    }

    /**
     * 微信实现
     *
     * @param data
     */
    private void weiPay(WeChatBillBean data) {

        ILog.e5("54  调用微信官方接口 : "+wechatPayLock);

        //微信支付
        if (!wechatPayLock) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, null);
            // 将该app注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
            // Order fields come from the server-built data; the timestamp is turned into a string,
            // and the app id matches the one registered just above.
            PayReq payRequest = new PayReq();
            payRequest.appId = "YOUR_WECHAT_APP_ID";
            payRequest.partnerId = data.getPartnerid();
            payRequest.prepayId = data.getPrepayid();
            payRequest.packageValue = "Sign=WXPay";
            payRequest.nonceStr = data.getNoncestr();
            payRequest.timeStamp = data.getTimestamp() + "";
            payRequest.sign = data.getSign();
            api.sendReq(payRequest);
            // Set only after sendReq; it stays set until a WeChat PayResultEvent arrives or the
            // activity resumes.
            wechatPayLock = true;
        }
    }

    @Subscribe
    public void onEventMainThread(PayResultEvent event) {
        // Events of other types are ignored and leave the lock unchanged.
        if (event.getType() == WEI_PAY) {
            if (!event.isSuccess()) {//失败
                ILog.e5("81  微信下单 --   失败");
                callback(WEI_PAY,false);

                // With requestPage static, this limits the failure dialog to an instance whose
                // getName() value appears in the page recorded by the last pay call.
                if(requestPage.contains(getName())) {
                    DialogUtil.showPayFailDia(PayBaseActivity.this, new DialogUtil.PhoneEnsureListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
                }

            } else {//成功
                ILog.e5("82  微信下单 --  成功  ");
                callback(WEI_PAY,true);
            }

            wechatPayLock = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ILog.e5("100-1  重置 wechatPayLock  "+wechatPayLock);
        // Reset on every resume, so a WeChat request whose result never arrives cannot block later
        // payments once the activity is shown again.
        wechatPayLock = false;

        ILog.e5("100-2  重置 wechatPayLock  "+wechatPayLock);
    }

    /**
     * Receives ALI_PAY or WEI_PAY, the success flag, and the business and page stored by the last
     * pay call.
     */
    public abstract void payCallBack(int type,boolean result,PayBuss payBuss,String requestPage);

}
