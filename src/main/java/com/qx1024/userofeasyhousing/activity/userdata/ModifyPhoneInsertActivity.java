/*
 * Second step of changing the phone number: the user enters a new number, requests an SMS code for
 * it, and submits the code. The original number arrives as the "phoneOri" extra and is used only
 * to refuse an unchanged number. On submit, the code is checked with checkVerCode. When that
 * succeeds (tag 3), the action is logged and editUserPhone is called. When the edit succeeds (tag
 * 9), the new number is saved under "easy_u_3_mobile", UserDataUpdateEvent is posted and the
 * screen closes. Countdown ticks arrive through TimingReceiver, which listens on a shared
 * broadcast action and keeps only messages carrying request code 1322.
 */
package com.qx1024.userofeasyhousing.activity.userdata;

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
import com.qx1024.userofeasyhousing.event.UserDataUpdateEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.code.VerycodeFunctionView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class ModifyPhoneInsertActivity extends BaseActivity {

    private MyTextView insert_veal_tips;
    private MyEditText modify_phone_new;
    private MyEditText modify_phone_vercode;
    private MyTextView phone_modify_sumbit;
    private VerycodeFunctionView phone_modify_verycode;

    private TimingReceiver timingReceiver;
    /**
     * Trimmed new number captured on submit; it is the number the code is checked with, the one
     * sent to editUserPhone and the one saved locally.
     */
    private String preferMobile;//修改的新手机号
    private String phoneOri;//原手机号
    /**
     * Becomes true on the first matching countdown tick and is reported to VerycodeFunctionView
     * through checkLock.
     */
    private boolean veryServiceLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_modify_phone_insert);
        initView();
        initData();
    }

    private void initView() {

        initTitleBar("修改手机号码");
        phone_modify_sumbit = (MyTextView) findViewById(R.id.phone_modify_sumbit);
        phone_modify_verycode = (VerycodeFunctionView) findViewById(R.id.phone_modify_verycode);
        modify_phone_new = (MyEditText) findViewById(R.id.modify_phone_new);
        insert_veal_tips = (MyTextView) findViewById(R.id.insert_veal_tips);
        modify_phone_vercode = (MyEditText) findViewById(R.id.modify_phone_vercode);




        phone_modify_sumbit.setOnClickListener(this);
    }

    private void initData() {
        phone_modify_verycode.bindTipsView(insert_veal_tips);
        phone_modify_verycode.setVeryCodeFunction(new VerycodeFunctionListener());

        // Null when the activity is started without the extra; TextUtils.equals then treats any
        // non-empty new number as different.
        phoneOri = getIntent().getStringExtra("phoneOri");

        // 1322 must match the requestCode put on the MsgSendTiming intent in OnSuccessData.
        // ModifyPhoneVerifyActivity listens on the same action with 1321, so the code filter keeps
        // each screen's countdown apart.
        timingReceiver =  new TimingReceiver(1322);
        IntentFilter intentFilter = new IntentFilter("com.qx1024easyhouseforuser.timing");
        // Registered here and unregistered in onDestroy. The two must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(timingReceiver,intentFilter);
    }

    private class VerycodeFunctionListener implements VerycodeFunctionView.VeryCodeFunction {

        @Override
        public String onCodeCall() {
            // The code is sent to whatever the new-number field holds at that moment, untrimmed,
            // while submit uses the trimmed value.
            return modify_phone_new.getText().toString();
        }

        @Override
        public void sendCode(String mobile) {
            WebServiceApi.getInstance().userSendVerycode(ModifyPhoneInsertActivity.this,mobile);
        }

        @Override
        public boolean checkLock() {
            return veryServiceLock;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_modify_sumbit:
                String tips =null;
                // Checks run in order and the first failure breaks out to the toast; reaching
                // return means a verification request is in flight. Example: "1380013800" (10
                // characters) passes the 9-to-14 length rule, while "12345678" (8 characters)
                // fails it.
                do {
                    preferMobile = modify_phone_new.getText().toString().trim();
                    String vercode = modify_phone_vercode.getText().toString().trim();
                    if (TextUtils.isEmpty(preferMobile)) {
                        tips = "请输入新手机号码";
                        break;
                    }
                    if (preferMobile.length() < 9 || preferMobile.length() > 14) {
                        tips = "请输入正确的手机号码";
                        break;
                    }
                    // The new number is compared with the original from the intent extra, so
                    // re-entering the current number is refused before any request is sent.
                    if(TextUtils.equals(phoneOri,preferMobile)) {
                        tips = "新旧手机号相同，无法更改";
                        break;
                    }
                    if(TextUtils.isEmpty(vercode)){
                        tips = "请输入验证码";
                        break;
                    }
                    //验证验证码
                    phone_modify_sumbit.setEnabled(false);
                    DialogUtil.showDlg("正在验证",this);
                    // The code is checked together with the new number, not the original one.
                    WebServiceApi.getInstance().checkVerCode(this,vercode,preferMobile,10);
                    return;
                }while(false);
                ToastUtil.showToast(this,tips,Toast.LENGTH_SHORT);
                break;
        }
    }

    public class TimingReceiver extends BroadcastReceiver {

        private int requestCode;

        public TimingReceiver(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Every screen registered for this action receives each tick, so only ticks whose
            // requestCode equals this receiver's own code update the countdown.
            int reqCode =  bundle.getInt("requestCode");
            if(requestCode == reqCode) {
                veryServiceLock = true;
                int timenow = bundle.getInt("time");
                phone_modify_verycode.setTimeClock(timenow);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timingReceiver);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);

        switch(tag) {
            case 3: {
                //核对完验证码
                uploadUserOperate();
                // preferMobile still holds the number that was checked, because it is set only on
                // submit and the button stays disabled while the requests run.
                WebServiceApi.getInstance().editUserPhone(this,preferMobile);
                break;
            }
            case 9: {
                //修改完成
                SharedPreferencesUtils.getInstance().putString("easy_u_3_mobile",preferMobile);
                ToastUtil.showToast(this,"修改成功",Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new UserDataUpdateEvent());
                finish();
                break;
            }
            // The code was sent, so the countdown service is started with this screen's request
            // code, 1322.
            case 5: {
                Intent intent = new Intent();
                intent.setClass(this, MsgSendTiming.class);
                intent.putExtra("requestCode",1322);
                startService(intent);
                break;
            }

        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);

        switch(tag) {
            case 5: {
                // a code that was not sent brings the get-code button back, as DealVeryActivity does
                if (resultType != 0) {
                    phone_modify_verycode.resetFunction();
                }
                break;
            }
            case 9:
            case 3: {
                // Only failures clear the busy state. After a successful check the dialog stays up
                // through editUserPhone, and a successful edit finishes the screen.
                if (resultType != 0) {
                    phone_modify_sumbit.setEnabled(true);
                    DialogUtil.cancelDlg();
                }
                break;
            }
        }

    }

    private void uploadUserOperate() {
        String phoneModel = TextTagUtils.getDriverMsg(getContentResolver());
        Map<String,String> map = new HashMap<>();
        map.put("msg","修改手机号");
        String content = new Gson().toJson(map);
        // Same logging call as on the password screen, but with code 80 and its own message.
        WebServiceApi.getInstance().recodeUserLog(this,80,phoneModel,content);
    }
}
