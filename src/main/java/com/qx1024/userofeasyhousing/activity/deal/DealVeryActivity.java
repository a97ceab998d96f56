/*
 * Verifies the current user's password and an SMS code before running a price or deal operation on
 * a house; an integer action passed in the launching Intent chooses the operation. A submit click
 * first validates the fields locally, then chains two posts through WebServiceLink: a password
 * check and a mobile code check. Only when the callback reports access does the action switch call
 * one WebServiceApi method. Results come back through OnSuccessData and onFinishData, keyed by
 * request tag, which log the operation, post EventBus update events and close the screen. Code
 * sending and its countdown run through VerycodeFunctionView, a MsgSendTiming service and a
 * broadcast receiver registered for the activity's lifetime.
 */
package com.qx1024.userofeasyhousing.activity.deal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.msgsend.MsgSendTiming;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.event.DeleteBiddingListVeryDoneEvent;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.event.HousePriceUpdateEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceLink;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.code.VerycodeFunctionView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * 操作挂牌价的验证界面
 * 这里主要用于：
 * 买方竞价、买方撤销竞价
 * 卖方报价、卖方撤销报价
 * 房源成交，这些操作都需要密码和验证码
 */

public class DealVeryActivity extends BaseActivity {

    private MyTextView deal_veal_sumbit;
    private VerycodeFunctionView vercode_cen_send;
    private MyEditText deal_veal_password;
    private MyEditText deal_veal_phone;
    private MyEditText deal_veal_verycode;
    private MyTextView deal_veal_tips;

    /**
     * Becomes true on the first countdown broadcast whose requestCode matches, and the code view
     * reads it through checkLock.
     */
    private boolean veryServiceLock;

    /**
     * House from the Intent; its id and its preferred cash and loan amounts feed the price and
     * deal calls.
     */
    private HouseBean intentHouseBean;

    /**
     * Existing price record from the Intent. A null bean, or an id of zero or less, makes actions
     * 10 and 30 create a price instead of editing one.
     */
    private RankPriceBean priceBean;

    /**
     * Selects which operation runs after verification and which log message is recorded; it
     * defaults to 20 when the Intent has no intentAction extra.
     */
    private int intentAction;


    /**
     * Listens for countdown broadcasts; it is registered in initData and unregistered in
     * onDestroy.
     */
    private TimingReceiver timingReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_deal_very);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("认证");
        deal_veal_sumbit=(MyTextView) findViewById(R.id.deal_veal_sumbit);
        vercode_cen_send=(VerycodeFunctionView) findViewById(R.id.vercode_cen_send);
        deal_veal_password=(MyEditText) findViewById(R.id.deal_veal_password);
        deal_veal_phone=(MyEditText) findViewById(R.id.deal_veal_phone);
        deal_veal_verycode=(MyEditText) findViewById(R.id.deal_veal_verycode);
        deal_veal_tips=(MyTextView) findViewById(R.id.deal_veal_tips);

        // The activity itself handles clicks, and onClick reacts only to the submit button id.
        deal_veal_sumbit.setOnClickListener(this);
    }

    private void initData() {
        intentHouseBean=(HouseBean)getIntent().getSerializableExtra("intentHouseBean");
        priceBean=(RankPriceBean)getIntent().getSerializableExtra("priceBean");
        intentAction=getIntent().getIntExtra("intentAction",20);

        // The code view writes its status text into the tips view and asks the listener below for
        // the mobile number, the send request and the lock state.
        vercode_cen_send.bindTipsView(deal_veal_tips);
        vercode_cen_send.setVeryCodeFunction(new VerycodeFunctionListener());
        // 1321 ties this receiver to the countdown service: the same value goes into the service
        // start Intent for tag 5, and onReceive ignores broadcasts carrying any other requestCode.
        timingReceiver = new TimingReceiver(1321);
        IntentFilter intentFilter=new IntentFilter("com.qx1024easyhouseforuser.timing");
        registerReceiver(timingReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData, so the receiver is removed together with the
        // activity.
        unregisterReceiver(timingReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.deal_veal_sumbit:
                String word=deal_veal_password.getText().toString().trim();
                String phone=deal_veal_phone.getText().toString().trim();
                String very=deal_veal_verycode.getText().toString().trim();
                // Mobile of the logged-in user as stored in shared preferences; it is compared
                // with the typed phone below.
                String userMobile=SharedPreferencesUtils.getInstance().getString("easy_u_3_mobile");
                // Checks run in order and stop at the first failure with a toast: password of 6 to
                // 16 characters, phone of 9 to 12, phone equal to the stored mobile, then code of
                // 3 to 6. For example, an 11-digit phone passes the length check but still fails
                // if it differs from the stored number.
                if(TextUtils.isEmpty(word) || word.length()<6 || word.length()>16){
                    ToastUtil.showToast(this,"请输入格式正确的密码,6-16位",Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(phone) || phone.length()<9 || phone.length()>12){
                    ToastUtil.showToast(this,"请输入正确的手机号码",Toast.LENGTH_SHORT);
                    return;
                }
                /**
                 * 手机号必须是当前登录用户的，不能是别的用户的
                 */
                if(!TextUtils.equals(userMobile,phone)){
                    ToastUtil.showToast(this,"请输入当前用户的手机号码",Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(very) || very.length()<3 || very.length()>6){
                    ToastUtil.showToast(this,"请输入正确的验证码",Toast.LENGTH_SHORT);
                    return;
                }

                // Disabled before the network calls so repeated taps cannot send duplicate
                // requests. It is enabled again when verification is rejected, or when a price or
                // deal request finishes with a nonzero result type.
                deal_veal_sumbit.setEnabled(false);

                // The password is hashed twice with MD5, and only that hash is posted.
                final String decode=MD5Tools.getPasswordDoubleMd5(word);
                DialogUtil.showDlg("正在验证",this);
                // The callback receives one access flag for the two chained posts, and the code
                // treats true as both checks having passed.
                WebServiceLink.newInstance(this).addPost("user/checkPassword", new HashMap<String, String>() {
                    {
                        put("mobile",phone);
                        put("password",decode);
                    }
                }).addPost("user/checkMobileCode", new HashMap<String, String>() {
                    {
                        put("mobile",phone);
                        put("verCode",very);
                        // Type 30 matches the type that sendCode passes to userSendVerycode.
                        put("type","30");
                    }
                }).OnResult(new WebServiceLink.LikeAccessCallback() {
                    @Override
                    public void result(boolean access) {
                        // On rejection the dialog closes and submit is enabled again, so the user
                        // can retry.
                        if(!access){
                            DialogUtil.cancelDlg();
                            deal_veal_sumbit.setEnabled(true);
                        }else {
                            /**
                             * 密码和验证码都没问题，这里要分类了
                             * 按照各种操作
                             */
                            switch (intentAction){
                                /***********************价格敏感相关****************************************************/
                                case 10:
                                case 30:
                                    // Actions 10 and 30 share this branch: with no saved price id
                                    // they add a price, otherwise they edit the record with that
                                    // id. The buyer call passes cash and loan separately. The
                                    // seller call passes their sum through Arith.add, then cash;
                                    // for example, cash 50 and loan 150 give a total of 200.
                                    if(priceBean==null || priceBean.getId()<=0){
                                        if(10==intentAction){
                                            WebServiceApi.getInstance().addBuyerPrice(DealVeryActivity.this, intentHouseBean.getId(),
                                                    intentHouseBean.getPreferCash(),intentHouseBean.getPreferLoan());
                                        }else{
                                            WebServiceApi.getInstance().addSellPrice(DealVeryActivity.this, intentHouseBean.getId(),
                                                    Arith.add(intentHouseBean.getPreferLoan(),intentHouseBean.getPreferCash()),
                                                    intentHouseBean.getPreferCash());
                                        }
                                    }else{
                                        if(10==intentAction){
                                            WebServiceApi.getInstance().editBuyerPrice(DealVeryActivity.this, intentHouseBean.getId(),
                                                    intentHouseBean.getPreferCash(),intentHouseBean.getPreferLoan(),priceBean.getId());
                                        }else{
                                            WebServiceApi.getInstance().editSellPrice(DealVeryActivity.this, intentHouseBean.getId(),priceBean.getId(),
                                                    Arith.add(intentHouseBean.getPreferLoan(),intentHouseBean.getPreferCash()),
                                                    intentHouseBean.getPreferCash());
                                        }
                                    }

                                    break;
                                case 15:
                                    // Both removal actions use the id of the existing price
                                    // record, so actions 15 and 35 need priceBean from the Intent.
                                    WebServiceApi.getInstance().deleteBuyPrice(DealVeryActivity.this, priceBean.getId());
                                    break;
                                case 35:
                                    WebServiceApi.getInstance().deleteSellPrice(DealVeryActivity.this, intentHouseBean.getId(),
                                            priceBean.getId());
                                    break;
                                /**************************报价结束**************************************************/

                                /**************************成交相关开始*************************************************/
                                case 20:
                                case 40:
                                    // Actions 20 and 40 both submit the deal with the house id and
                                    // the chosen price record id.
                                    WebServiceApi.getInstance().userDealHouse(DealVeryActivity.this, intentHouseBean.getId(),
                                            priceBean.getId());
                                    break;
                                /**********************成交相关结束*********************************************/
                                case 16:
                                    // Action 16 sends no request of its own: once verification
                                    // passes it posts the event and closes, leaving the follow-up
                                    // to listeners of that event.
                                    EventBus.getDefault().post(new DeleteBiddingListVeryDoneEvent());
                                    DealVeryActivity.this.finish();
                                    break;
                            }
                        }

                    }
                }).startPost();

                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Tags identify which WebServiceApi request succeeded; each price or deal tag first
        // records the operation through uploadUserOperate.
        switch (tag){
            case 24:
                uploadUserOperate();
                ToastUtil.showToast(this,"报价更新成功",Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new HousePriceUpdateEvent());
                finish();
                break;
            case 25:
                uploadUserOperate();
                ToastUtil.showToast(this,"成功撤销报价",Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new HousePriceUpdateEvent());
                finish();
                break;
            case 26:
                uploadUserOperate();
                // An isPay of 1 in the response leads on to PayMarginActivity through its password
                // check, with the skip extra set to true; any other value just closes this screen.
                int isPay=apiResponse.data.isPay;
                EventBus.getDefault().post(new HousePriceUpdateEvent());
                ToastUtil.showToast(this,"竞价更新成功",Toast.LENGTH_SHORT);
                if(1==isPay) {
                    Intent intent = new Intent(this, PayMarginActivity.class);
                    intent.putExtra("skip", true);
                    PayMarginActivity.checkPasswordForIntent(this, intent);
                }else{
                    finish();
                }
                break;
            case 28:
                uploadUserOperate();
                ToastUtil.showToast(this,"成功撤销竞价",Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new HousePriceUpdateEvent());
                finish();
                break;
            case 36:
                uploadUserOperate();
                // Unlike the other price tags, this one closes the dialog here as well as in
                // onFinishData, and ends through delayFinish instead of finish.
                DialogUtil.cancelDlg();
                ToastUtil.showToast(this,"房源成交信息提交成功，请关注后续变化",Toast.LENGTH_LONG);
                EventBus.getDefault().post(new HouseDealUpdateEvent(intentHouseBean,15));
                delayFinish();
                break;
            /**
             * 验证码发送成功后，启动倒计时服务
             */
            case 5:
                // TimingReceiver only accepts broadcasts whose requestCode equals 1321, the value
                // sent to the service here.
                Intent intent=new Intent();
                intent.setClass(this,MsgSendTiming.class);
                intent.putExtra("requestCode",1321);
                startService(intent);
                break;
        }
    }

    /**
     * Records the completed operation in the user log: device details from TextTagUtils plus a
     * JSON object with one msg entry chosen by intentAction, sent with log type 10. An action with
     * no case here serializes to an empty object, {}.
     */
    private void uploadUserOperate() {
        String deviceInfo= TextTagUtils.getDriverMsg(getContentResolver());
        Map<String, String> map = new HashMap<>();
        switch (intentAction){
            case 10:
                map.put("msg","买方竞买");
                break;
            case 15:
                map.put("msg","买方撤销竞价");
                break;
            case 20:
            case 40:
                map.put("msg","成交");
                break;
            case 30:
                map.put("msg","卖方报价");
                break;
            case 35:map.put("msg","卖方撤销报价");
                break;
        }
        String msg =new Gson().toJson(map);
        WebServiceApi.getInstance().recodeUserLog(DealVeryActivity.this, 10, deviceInfo, msg);
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            /**
             * 验证码发送失败时，重置发送按钮
             */
            case 5:
                // A resultType of 0 is treated as success, and any other value counts as failure.
                if(0!=resultType){
                    ToastUtil.showToast(this,"验证码发送失败",Toast.LENGTH_SHORT);
                    vercode_cen_send.resetFunction();
                }
                break;
            /**
             * 价格和成交操作结束后关闭对话框，失败时允许重新提交
             */
            case 24:
            case 25:
            case 26:
            case 28:
            case 36:
                DialogUtil.cancelDlg();
                if(0!=resultType)
                    deal_veal_sumbit.setEnabled(true);
                break;
        }
    }

    /**
     * Receives countdown ticks. When the broadcast's requestCode equals the one given to the
     * constructor, it sets the lock and passes the remaining time to the code view.
     */
    public class TimingReceiver extends BroadcastReceiver {
        private int requestCode;
        public TimingReceiver(int requestCode){
            this.requestCode=requestCode;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int reqCode=bundle.getInt("requestCode");
            if(requestCode==reqCode){
                veryServiceLock=true;
                int timenow=bundle.getInt("time");
                vercode_cen_send.setTimeClock(timenow);
            }
        }
    }

    /**
     * Connects the code view to this activity: it supplies the typed phone, sends the code through
     * WebServiceApi with type 30 to match checkMobileCode, and reports the countdown lock.
     */
    private class VerycodeFunctionListener implements VerycodeFunctionView.VeryCodeFunction{

        @Override
        public String onCodeCall() {
            // Returns the raw text without trimming, unlike the value checked on submit.
            return deal_veal_phone.getText().toString();
        }

        @Override
        public void sendCode(String mobile) {
            WebServiceApi.getInstance().userSendVerycode(DealVeryActivity.this,mobile,30);
        }

        @Override
        public boolean checkLock() {
            return veryServiceLock;
        }
    }
}
