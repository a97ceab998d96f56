/*
 * Takes a new password for the account whose mobile number arrived in the launching intent, checks
 * it on the device, and submits it double-MD5 hashed through WebServiceApi with this activity as
 * the callback. The click handler starts the request, and OnSuccessData, OnErrorData and
 * onFinishData then receive its outcome under tag 9. Success stops a running MsgSendTiming service
 * and closes the screen. A failed finish re-enables the submit button so the user can try again.
 */
package com.qx1024.userofeasyhousing.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.msgsend.MsgSendTiming;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * 最后的提交忘记密码更改密码
 */
public class ResetPasswordActivity extends BaseActivity {
    private MyEditText reset_pass_word;
    private MyEditText reset_pass_ensure;
    private MyTextView reset_pass_tips;
    private MyTextView reset_bot_sumbit;
    /**
     * Mobile number taken from the launching intent; it is the account key sent with the reset
     * request.
     */
    private String mobile;
    private String verCode;
    /**
     * Hashed form of the last submitted password, set only after both entries matched.
     */
    private String preferPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_reset_password);
        initView();
        initData();
    }


    private void initView() {
        initTitleBar("设置密码");
        reset_pass_word = (MyEditText) findViewById(R.id.reset_pass_word);
        reset_pass_ensure = (MyEditText) findViewById(R.id.reset_pass_ensure);
        reset_pass_tips = (MyTextView) findViewById(R.id.reset_pass_tips);
        reset_bot_sumbit = (MyTextView) findViewById(R.id.reset_bot_sumbit);
        // The activity itself is the listener, so taps on the submit button arrive in onClick
        // below.
        reset_bot_sumbit.setOnClickListener(this);
    }



    private void initData() {
        mobile = getIntent().getStringExtra("mobile");
        verCode = getIntent().getStringExtra("verCode");
    }





    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.reset_bot_sumbit:
                // Both entries are trimmed, so leading and trailing spaces never count toward the
                // 6 to 16 length limit.
                String passnew = reset_pass_word.getText().toString().trim();
                String ensure = reset_pass_ensure.getText().toString().trim();
                // The new password must be 6 to 16 characters and pass MD5Tools.isPasswordRegex;
                // any failure, including empty input, shows the general password hint in the else
                // branch.
                if(!TextUtils.isEmpty(passnew)  && passnew.length()>=6 && passnew.length()<=16 && MD5Tools.isPasswordRegex(passnew)){
                    if(TextUtils.isEmpty(ensure)){
                        ToastUtil.showToast(this,"请确认密码，6-16位数字英文和特殊字符中至少2种的组合",Toast.LENGTH_LONG);
                    }else{
                        if(TextUtils.equals(passnew,ensure)){
                            //md5双重加密后提交
                            preferPassword = MD5Tools.getPasswordDoubleMd5(passnew);
                            DialogUtil.showDlg("正在修改",this);
                            // The button stays disabled until onFinishData reports a non-zero
                            // result, which blocks duplicate submissions while the request runs.
                            reset_bot_sumbit.setEnabled(false);
                            WebServiceApi.getInstance().resetPassword(this,mobile,preferPassword);
                        }else{
                            ToastUtil.showToast(this,"两次密码输入不一致，请确认",Toast.LENGTH_LONG);
                        }
                    }
                }else{
                    System.out.println("11");
                    ToastUtil.showToast(this,"请输入密码，6-16位数字英文和特殊字符中至少2种的组合",Toast.LENGTH_LONG);
                }
                break;
        }
    }



    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 9:
                ToastUtil.showToast(this,"密码修改成功",Toast.LENGTH_SHORT);
                //退出金额保证和找回密码服务
                if(isServiceRunning(MsgSendTiming.class.getName())){
                    Intent intent = new Intent(this, MsgSendTiming.class);
                    intent.putExtra("forceDone",true);
                    intent.putExtra("requestCode", 1321);
                    startService(intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void OnErrorData(String msg, int statue, Integer tag) {
        switch (tag){
            case 9:
                // Status 1 shows the server message in a dialog and then still reaches the base
                // handler, whereas statuses 2 and 3 return early so the base handler never sees
                // them.
                if(statue == 1){
                    DialogUtil.initOnlyTipsDialog(this,"抱歉",msg,"重新输入");
                }
                if(statue == 2){
                    //账号被冻结
                    DialogUtil.initTipsLineDialog(this, "账号被冻结", "您的账号已被冻结，请联系客服解冻。", "我知道了", "联系客服", new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            call(Constant.SERVICE_MOBILE);
                        }
                    });
                    return;
                }
                if(statue == 3){
                    //封号
                    DialogUtil.initOnlyTipsDialog(this, "账号被封禁", "您的账号涉嫌严重违规，已被封禁。您可尝试联系客服申诉。", "我知道了");
                    return;
                }
                super.OnErrorData(msg, statue, tag);
                break;
        }
    }


    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 9:
                // The progress dialog is dismissed for every outcome; a non-zero resultType is
                // treated as failure here, since a success has already finished the activity.
                DialogUtil.cancelDlg();
                if(resultType !=0){
                    reset_bot_sumbit.setEnabled(true);
                }
                break;
        }
    }
}
