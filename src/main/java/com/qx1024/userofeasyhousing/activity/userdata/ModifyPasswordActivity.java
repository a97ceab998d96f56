/*
 * Drives the change-password screen: it checks the three inputs locally, then runs two server
 * calls in sequence. The first call checks the current password, and once that reply arrives the
 * new password is submitted. Both passwords are passed through MD5Tools.getPasswordDoubleMd5
 * before being sent, and the hashed new password is kept in preferPassword between the two calls.
 * Replies come back through OnSuccessData and onFinishData keyed by tag: 11 continues the chain
 * and 9 closes the screen. A non-zero resultType on either tag hides the progress dialog and
 * re-enables the submit button.
 */
package com.qx1024.userofeasyhousing.activity.userdata;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.login.ForgetPasswordActivity;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineDataInputView;

import java.util.HashMap;
import java.util.Map;

import qx1024.customeview.MyTextView;

public class ModifyPasswordActivity extends BaseActivity {

    private MyTextView password_modify_sumbit;
    private MyTextView modify_pass_forget;


    private MineDataInputView modify_pass_ori;
    private MineDataInputView modify_pass_new;
    private MineDataInputView modify_pass_ensure;
    /**
     * Hashed new password; it is set just before the password check is sent and is read only when
     * that check succeeds with tag 11.
     */
    private String preferPassword;//新密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_modify_password);
        initView();
        initData();
    }

    private void initView() {

        initTitleBar("修改密码");
        password_modify_sumbit = (MyTextView) findViewById(R.id.password_modify_sumbit);
        modify_pass_ori = (MineDataInputView) findViewById(R.id.modify_pass_ori);
        modify_pass_new = (MineDataInputView) findViewById(R.id.modify_pass_new);
        modify_pass_ensure = (MineDataInputView) findViewById(R.id.modify_pass_ensure);
        modify_pass_forget = (MyTextView) findViewById(R.id.modify_pass_forget);



        // Both views route to this activity's onClick, which dispatches on the view id.
        modify_pass_forget.setOnClickListener(this);
        password_modify_sumbit.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch(v.getId()) {
            case R.id.modify_pass_forget: {
                startActivity(new Intent(this, ForgetPasswordActivity.class));
            }
            break;
            case R.id.password_modify_sumbit: {
                String passori = modify_pass_ori.getInputContent();
                String passnew = modify_pass_new.getInputContent();
                String ensure = modify_pass_ensure.getInputContent();

                String tips = null;
                // The do/while(false) block lets each failed check break out to the single toast
                // below, while the passing path returns before reaching it. Checks run in order
                // and only the first failure is shown; for example, a five-character original
                // password shows the first message even if the new entries also differ.
                do {
                    // The current password is only length-checked here (6 to 16), not run through
                    // isPasswordRegex; whether it is correct is decided by the checkPassword
                    // reply.
                    if (TextUtils.isEmpty(passori) || passori.length() < 6 || passori.length() > 16) {
                        tips = "请输入密码，6-16位数字英文和特殊字符中至少2种的组合";
                        break;
                    } else {
                        if (TextUtils.isEmpty(passnew)) {
                            tips = "请输入新密码，6-16位数字英文和特殊字符中至少2种的组合";
                            break;
                        } else {
                            // The new password must be 6 to 16 characters and must pass
                            // MD5Tools.isPasswordRegex, so a 17-character entry fails here even if
                            // it matches the regex.
                            if (passnew.length() < 6 || passnew.length() > 16 || !MD5Tools.isPasswordRegex(passnew)) {
                                tips = "新密码需要6-16位数字英文和特殊字符中，至少2种的组合";
                                break;
                            } else {
                                if (TextUtils.isEmpty(ensure)) {
                                    tips = "请确认密码，6-16位数字英文和特殊字符中至少2种的组合";
                                    break;
                                } else {
                                    // Compares the two entries exactly as getInputContent returned
                                    // them, character for character.
                                    if (TextUtils.equals(passnew, ensure)) {
                                        tips = null;
                                    } else {
                                        tips = "两次新密码输入不一致，请确认";
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    String encodeOri = MD5Tools.getPasswordDoubleMd5(passori);
                    preferPassword = MD5Tools.getPasswordDoubleMd5(passnew);

                    // The stored mobile number identifies the account for checkPassword. Disabling
                    // the button until onFinishData reports a failure or the screen finishes stops
                    // a second submit from overwriting preferPassword mid-chain.
                    String mobile = SharedPreferencesUtils.getInstance().getString("easy_u_3_mobile");
                    DialogUtil.showDlg("正在验证",this);
                    password_modify_sumbit.setEnabled(false);
                    WebServiceApi.getInstance().checkPassword(this,mobile,encodeOri);
                    return;
                }while(false);
                ToastUtil.showToast(this,tips,Toast.LENGTH_LONG);
            }
            break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);

        switch(tag) {
            // Password check passed, so the change is logged and the new hash is submitted; the
            // progress dialog stays up through this second call.
            case 11: {
                //校验用户密码的接口
                //此时验证通过
                uploadUserOperate();
                WebServiceApi.getInstance().editUserPassword(this,preferPassword);
            }
            break;
            case 9: {
                // 修改密码成功
                ToastUtil.showToast(this,"密码修改成功",Toast.LENGTH_SHORT);
                finish();
            }
            break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);

        switch(tag) {
            case 9:
            case 11: {
                // Only failures (non-zero resultType) undo the busy state. After a successful tag
                // 11 the dialog must stay for the edit call, and a successful tag 9 finishes the
                // activity.
                if (resultType != 0) {
                    DialogUtil.cancelDlg();
                    password_modify_sumbit.setEnabled(true);
                }
            }
            break;
        }
    }

    private void uploadUserOperate() {
        // Sends the device string from TextTagUtils.getDriverMsg, code 60 and a JSON body of the
        // form {"msg": ...} to recodeUserLog.
        String phoneModel = TextTagUtils.getDriverMsg(getContentResolver());
        Map<String,String> map = new HashMap<>();
        map.put("msg","修改密码");
        String content = new Gson().toJson(map);
        WebServiceApi.getInstance().recodeUserLog(this,60,phoneModel,content);
    }
}
