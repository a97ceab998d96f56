/*
 * Checks the user's current password before opening the screen that changes account credentials.
 * On tapping the button, the trimmed input must be 6 to 16 characters long. If it is, a progress
 * dialog shows and the password, double-MD5 hashed by MD5Tools, is sent along with the mobile
 * number read from shared preferences. The web API reports back by tag. For tag 11, success opens
 * UserNameAndPassActivity in modify mode and closes this screen, and the finish callback always
 * dismisses the dialog and enables the button.
 */
package com.qx1024.userofeasyhousing.activity.userdata;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class UserPasswordVeryfyActivity extends BaseActivity {
    /*密码*/
    private MyEditText password_verify_input;
    /*下一步*/
    private MyTextView user_password_verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_user_password_verify);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTitleBar("实名信息");
        user_password_verify = (MyTextView) findViewById(R.id.user_password_verify);
        password_verify_input = (MyEditText) findViewById(R.id.password_verify_input);
        //设置成密码输入框
        password_verify_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        user_password_verify.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_password_verify:
                // Trimmed before the length check, so leading or trailing spaces neither count
                // toward the length nor get hashed.
                String word = password_verify_input.getText().toString().trim();
                String mobile = SharedPreferencesUtils.getInstance().getString("easy_u_3_mobile");
                // Example: "abc123" (6 characters) passes, while "abc12" (5) or a 17-character
                // entry is rejected with a toast and no request is sent.
                if (TextUtils.isEmpty(word) || word.length() < 6 || word.length() > 16) {
                    ToastUtil.showToast(UserPasswordVeryfyActivity.this, "请输入格式正确的密码,6-16位", Toast.LENGTH_SHORT);
                } else {
                    DialogUtil.showDlg("正在验证", UserPasswordVeryfyActivity.this);
                    // Only the hash is sent, so the server check has to compare against the same
                    // double-MD5 form.
                    String decode = MD5Tools.getPasswordDoubleMd5(word);//加密后的密码
                    WebServiceApi.getInstance().checkPassword(UserPasswordVeryfyActivity.this, mobile, decode);
                }
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 11:
                Intent intent = new Intent(UserPasswordVeryfyActivity.this, UserNameAndPassActivity.class);
                // The "intentAction" extra carries INTENT_ACTION_MODIFY, the mode the next screen
                // is opened in.
                intent.putExtra("intentAction", UserNameAndPassActivity.INTENT_ACTION_MODIFY);
                startActivity(intent);
                // Finishing here keeps the verification screen out of the back stack, so Back from
                // the next screen does not return to it.
                finish();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 11:
                DialogUtil.cancelDlg();
                // Runs for tag 11 whatever the result, so the user can retry after a wrong
                // password.
                user_password_verify.setEnabled(true);
                break;
        }
    }
}
