/*
 * Verifies an ID number, a phone number and an SMS code before moving on to password reset. A
 * VerycodeFunctionView reads the phone field and asks the server to send a code. When that request
 * succeeds (tag 5), the MsgSendTiming service starts with request code 1321, and its broadcasts on
 * the timing action reach TimingReceiver. TimingReceiver sets the flag that checkLock reports and
 * passes the remaining time to the view. Submitting validates the fields and calls checkVerCode;
 * its success (tag 3) opens ResetPasswordActivity. The receiver is registered in initData and
 * unregistered in onDestroy.
 */
package com.qx1024.userofeasyhousing.activity.login;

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
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.code.VerycodeFunctionView;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class ForgetPasswordActivity extends BaseActivity {

    private MyTextView password_bot_sumbit;

    private MyEditText password_cen_input_id;
    private MyEditText password_cen_input_phone;
    private MyEditText password_cen_input_word;
    private VerycodeFunctionView password_cen_send;
    private MyTextView forget_veal_tips;

    private String idPrefer;
    private String mobilePrefer;
    private String verCodePrefer;

    /**
     * Only TimingReceiver assigns this, and only to true; checkLock hands it to the send view.
     */
    private boolean veryServiceLock;

    private TimingReceiver timingReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_forget_password);
        initView();
        initData();
    }

    private void initView()
    {
        initTitleBar("忘记密码");
        password_cen_input_id=(MyEditText)findViewById(R.id.password_cen_input_id);
        password_cen_input_phone=(MyEditText)findViewById(R.id.password_cen_input_phone);
        password_cen_input_word=(MyEditText)findViewById(R.id.password_cen_input_word);
        password_bot_sumbit=(MyTextView)findViewById(R.id.password_bot_sumbit);
        forget_veal_tips=(MyTextView)findViewById(R.id.forget_veal_tips);
        password_cen_send=(VerycodeFunctionView)findViewById(R.id.password_cen_send);
        password_bot_sumbit.setOnClickListener(this);
    }

    private void initData()
    {
        // The send view is given the tips text view so it can show its own messages there.
        password_cen_send.bindTipsView(forget_veal_tips);
        password_cen_send.setVeryCodeFunction(new VerycodeFunctionListener());
        // 1321 must match the requestCode extra passed to MsgSendTiming in OnSuccessData, since
        // onReceive ignores broadcasts carrying any other code.
        timingReceiver=new TimingReceiver(1321);//接收广播
        IntentFilter intentFilter=new IntentFilter("com.qx1024easyhouseforuser.timing");
        registerReceiver(timingReceiver,intentFilter);
    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        String msg = "";
        switch (v.getId()) {
            case R.id.password_bot_sumbit:
                idPrefer = password_cen_input_id.getText().toString().trim();
                mobilePrefer = password_cen_input_phone.getText().toString().trim();
                verCodePrefer = password_cen_input_word.getText().toString().trim();
                // Checks run in order, and the first failure becomes the short toast shown after
                // the switch: an ID of 15 to 18 characters, a phone of 9 to 14 characters, then a
                // non-empty code. An 11-digit phone passes, for example.
                if (TextUtils.isEmpty(idPrefer)) {
                    msg = "请输入身份证号";
                } else if (idPrefer.length() < 15 || idPrefer.length() > 18) {
                    msg = "请输入正确的身份证号";
                } else if (TextUtils.isEmpty(mobilePrefer)) {
                    msg = "请输入手机号码";
                } else if (mobilePrefer.length() < 9 || mobilePrefer.length() > 14) {
                    msg = "请输入正确的手机号码";
                } else if (!TextUtils.isEmpty(verCodePrefer)) {
                    // Submit stays disabled while the check runs; onFinishData re-enables it only
                    // for a non-zero code.
                    password_bot_sumbit.setEnabled(false);
                    DialogUtil.showDlg("正在验证", this);
                    WebServiceApi.getInstance().checkVerCode(this, verCodePrefer,mobilePrefer,idPrefer);
                    return;
                } else {
                    msg = "请输入验证码";
                }
                break;
            default:
                // Other views return here, so the toast below only ever shows validation messages.
                return;
        }
        ToastUtil.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        unregisterReceiver(timingReceiver);
    }

    @Override
    public void OnSuccessData(APIResponse value, Integer tag) {
        super.OnSuccessData(value, tag);
        Intent intent;
        switch (tag) {
            case 3:
                // Passes the trimmed phone and code to the reset screen and finishes, so Back does
                // not return here.
                intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("mobile", mobilePrefer);
                intent.putExtra("verCode", verCodePrefer);
                startActivity(intent);
                finish();
                break;
            case 5:
                // Starts the countdown service; its requestCode lets TimingReceiver pick out
                // broadcasts meant for this screen.
                intent=new Intent();
                intent.setClass(this, MsgSendTiming.class);
                intent.putExtra("requestCode",1321);
                startService(intent);
                break;
        }
    }

    @Override
    public void OnErrorData(String value, int code, Integer tag) {
        super.OnErrorData(value, code, tag);
    }

    /**
     * 请求时候。无论结果如何结束请求的方法
     *
     * @param tag
     * @param code
     */
    @Override
    public void onFinishData(Integer tag, int code) {
        super.onFinishData(tag, code);
        switch (tag)
        {
            case 3:
                // The waiting dialog shown on submit is closed for every outcome of tag 3.
                DialogUtil.cancelDlg();
                // A zero code leaves submit disabled; any other code re-enables it for another
                // try.
                if(code!=0)
                {
                    password_bot_sumbit.setEnabled(true);
                }
                break;
        }
    }

    private class VerycodeFunctionListener implements VerycodeFunctionView.VeryCodeFunction
    {
        @Override
        public String onCodeCall() {
            // Returns the raw phone text, untrimmed, unlike the submit path.
            return password_cen_input_phone.getText().toString();
        }

        @Override
        public void sendCode(String mobile) {
            WebServiceApi.getInstance().userSendVerycode(ForgetPasswordActivity.this,mobile);
        }

        @Override
        public boolean checkLock() {
            return veryServiceLock;
        }
    }

    public class TimingReceiver extends BroadcastReceiver
    {
        private int requestCode;
        public TimingReceiver(int requestCode)
        {
            this.requestCode=requestCode;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle=intent.getExtras();
            // getInt returns 0 for a missing key, so a broadcast without requestCode does not
            // match 1321.
            int timecode=bundle.getInt("requestCode");

            if(requestCode==timecode)
            {
                veryServiceLock=true;
                // The time extra is passed straight to setTimeClock.
                int timenow=bundle.getInt("time");
                password_cen_send.setTimeClock(timenow);
            }
        }
    }
}
