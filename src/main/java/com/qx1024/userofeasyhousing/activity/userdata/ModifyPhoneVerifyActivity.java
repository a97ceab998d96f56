/*
 * First step of changing the phone number: the user proves ownership by entering the ID card
 * number, the current phone number and an SMS code sent to that number. Input is checked locally,
 * including a check that the phone matches the stored "easy_u_3_mobile", and then the code is
 * verified with checkVerCode. Only after that reply (tag 3) is the ID compared with the stored
 * "easy_u_3_idcard". A match opens ModifyPhoneInsertActivity with the original number and closes
 * this screen. The SMS countdown works as in the second step, but with request code 1321.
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

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.msgsend.MsgSendTiming;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.code.VerycodeFunctionView;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class ModifyPhoneVerifyActivity extends BaseActivity {

    private MyTextView modify_veal_tips;
    private MyEditText modify_phone_ori;
    private MyEditText modify_phone_idcard;
    private MyEditText modify_phone_vercode;
    private MyTextView phone_modify_sumbit;
    private VerycodeFunctionView phone_modify_verycode;

    private TimingReceiver timingReceiver;
    /**
     * Trimmed ID number from the last submit, kept until the verification reply arrives so it can
     * be compared then.
     */
    private String idPrefer;
    private boolean veryServiceLock;
    /**
     * Captured on submit and forwarded to ModifyPhoneInsertActivity, where it is used to refuse
     * the same number as the new one.
     */
    private String phoneOri;//原手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_modify_phone_verify);
        initView();
        initData();
    }

    private void initView() {

        initTitleBar("修改手机号码");
        phone_modify_sumbit = (MyTextView) findViewById(R.id.phone_modify_sumbit);
        phone_modify_verycode = (VerycodeFunctionView) findViewById(R.id.phone_modify_verycode);
        modify_phone_ori = (MyEditText) findViewById(R.id.modify_phone_ori);
        modify_phone_idcard = (MyEditText) findViewById(R.id.modify_phone_idcard);
        modify_veal_tips = (MyTextView) findViewById(R.id.modify_veal_tips);
        modify_phone_vercode = (MyEditText) findViewById(R.id.modify_phone_vercode);

        phone_modify_sumbit.setOnClickListener(this);
    }

    private void initData() {
        phone_modify_verycode.bindTipsView(modify_veal_tips);
        phone_modify_verycode.setVeryCodeFunction(new VerycodeFunctionListener());

        // 1321 matches the request code passed to MsgSendTiming in OnSuccessData and differs from
        // the insert screen's 1322, so each screen ignores the other's ticks.
        timingReceiver =  new TimingReceiver(1321);
        IntentFilter intentFilter = new IntentFilter("com.qx1024easyhouseforuser.timing");
        registerReceiver(timingReceiver,intentFilter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_modify_sumbit:
                String tips = null;
                // Checks run in order and the first failure breaks out to the toast below; passing
                // all of them disables submit and sends the code check.
                do {
                    idPrefer = modify_phone_idcard.getText().toString().trim();
                    phoneOri = modify_phone_ori.getText().toString().trim();
                    String vercode = modify_phone_vercode.getText().toString().trim();
                    // 本地暂存的用户数据
                    String userPhone = SharedPreferencesUtils.getInstance().getString("easy_u_3_mobile");

                    if (TextUtils.isEmpty(idPrefer)) {
                        tips = "请输入身份证号";
                        break;
                    }
                    // Only the length is checked here: any entry of 15 to 18 characters passes,
                    // and the comparison with the stored ID happens after the code check.
                    if (idPrefer.length() < 15 || idPrefer.length() > 18) {
                        tips = "请输入正确的身份证号";
                        break;
                    }
                    if(TextUtils.isEmpty(phoneOri)) {
                        tips = "请输入原手机号码";
                        break;
                    }
                    if (phoneOri.length() < 9 || phoneOri.length() > 14) {
                        tips = "请输入正确的手机号码";
                        break;
                    }
                    //和当前账户的手机号比较
                    if(!TextUtils.equals(userPhone,phoneOri)){
                        tips = "原手机号码输入不正确，请确认";
                        break;
                    }
                    if(TextUtils.isEmpty(vercode)){
                        tips = "请输入验证码";
                        break;
                    }
                    //验证验证码
                    phone_modify_sumbit.setEnabled(false);
                    DialogUtil.showDlg("正在验证",this);
                    // The code is checked with the typed original number, which the previous check
                    // has already matched to the stored one.
                    WebServiceApi.getInstance().checkVerCode(this,vercode,phoneOri,10);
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
            int reqCode =  bundle.getInt("requestCode");
            if(requestCode == reqCode) {
                veryServiceLock = true;
                int timenow = bundle.getInt("time");
                phone_modify_verycode.setTimeClock(timenow);
            }
        }
    }

    private class VerycodeFunctionListener implements VerycodeFunctionView.VeryCodeFunction {

        @Override
        public String onCodeCall() {
            // The code is sent to the original-number field's raw text without consulting the
            // stored number; the match with the stored number is enforced only on submit.
            return modify_phone_ori.getText().toString();
        }

        @Override
        public void sendCode(String mobile) {
            WebServiceApi.getInstance().userSendVerycode(ModifyPhoneVerifyActivity.this,mobile);
        }

        @Override
        public boolean checkLock() {
            return veryServiceLock;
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

        switch (tag) {
            case 3: {
                //验证码核对成功
                String oriCard = SharedPreferencesUtils.getInstance().getString("easy_u_3_idcard");
                // The ID must equal the stored one and the stored one must be non-empty, so an
                // account with no saved ID cannot pass. On a mismatch the button is re-enabled
                // here, and the dialog is cancelled in onFinishData for tag 3.
                if(TextUtils.equals(idPrefer,oriCard) && !TextUtils.isEmpty(oriCard)) {
                    Intent intent = new Intent(this,ModifyPhoneInsertActivity.class);
                    intent.putExtra("phoneOri",phoneOri);
                    startActivity(intent);
                    // Finishing removes this step from the back stack, so going back from the
                    // second step does not return here.
                    finish();
                }else {
                    phone_modify_sumbit.setEnabled(true);
                    ToastUtil.showToast(this,"身份证号不正确",Toast.LENGTH_SHORT);
                }
                break;
            }
            case 5: {
                // Code sent: the countdown service is started with 1321, the request code that
                // TimingReceiver filters on.
                Intent intent = new Intent();
                intent.setClass(this, MsgSendTiming.class);
                intent.putExtra("requestCode",1321);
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
            case 3: {
                // Unlike on the insert screen, the dialog is cancelled on every tag 3 result. A
                // successful check either leaves the screen or stays on it with an ID error, so no
                // further request needs the dialog.
                DialogUtil.cancelDlg();
                if (resultType != 0) {
                    phone_modify_sumbit.setEnabled(true);
                }
            }
        }
    }
}
