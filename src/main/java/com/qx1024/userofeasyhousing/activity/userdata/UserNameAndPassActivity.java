/*
 * Collects real-name data (surname, given name, id card, sex) and, in create mode, a new password,
 * validates it on submit and sends it through WebServiceApi. The mode comes from the
 * "intentAction" extra and defaults to create; modify mode hides the password fields and pre-fills
 * the form from shared preferences. Submitting shows a progress dialog and disables the button.
 * OnSuccessData for tag 9 writes the submitted values back to preferences, posts
 * UserDataUpdateEvent, optionally starts a follow-up intent and finishes. onFinishData re-enables
 * the button when the result type is non-zero.
 */
package com.qx1024.userofeasyhousing.activity.userdata;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.event.UserDataUpdateEvent;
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

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyTextView;

public class UserNameAndPassActivity extends BaseActivity {
    public static int INTENT_ACTION_CREATE = 10;
    public static int INTENT_ACTION_MODIFY = 20;

    private int intentAction;
    /**
     * Optional follow-up screen passed in as the "intent" extra; it is started only after a
     * successful save.
     */
    private Intent stepIntent;
    private MineDataInputView mine_data_password, mine_data_ensure, mine_data_sur, mine_data_name, mine_data_idcard;
    private MyTextView user_name_pass_sumbit;
    private MyTextView user_data_sex_man_te, user_data_sex_woman_te;
    private LinearLayout user_data_sex_man, user_data_sex_woman;
    private ImageView user_data_sex_man_icon, user_data_sex_woman_icon;

    /**
     * Holds the chosen sex as 10 or 20; the default of 10 makes the first option the initial
     * choice when the user never taps either.
     */
    private int userSex = 10;
    private int colorBlck, colorGray;
    /**
     * Kept as fields because OnSuccessData, which runs later, persists exactly the values that
     * were submitted.
     */
    private String sur, name, idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_user_name_and_pass);

        initView();
        initData();
    }

    private void initView() {
        initTitleBar("实名信息及密码");

        user_name_pass_sumbit = (MyTextView) findViewById(R.id.user_name_pass_sumbit);
        mine_data_password = (MineDataInputView) findViewById(R.id.mine_data_password);
        mine_data_ensure = (MineDataInputView) findViewById(R.id.mine_data_ensure);

        user_data_sex_man_te = (MyTextView) findViewById(R.id.user_data_sex_man_te);
        user_data_sex_woman_te = (MyTextView) findViewById(R.id.user_data_sex_woman_te);

        user_data_sex_man = (LinearLayout) findViewById(R.id.user_data_sex_man);
        user_data_sex_woman = (LinearLayout) findViewById(R.id.user_data_sex_woman);

        user_data_sex_man_icon = (ImageView) findViewById(R.id.user_data_sex_man_icon);
        user_data_sex_woman_icon = (ImageView) findViewById(R.id.user_data_sex_woman_icon);

        mine_data_sur = (MineDataInputView) findViewById(R.id.mine_data_sur);
        mine_data_name = (MineDataInputView) findViewById(R.id.mine_data_name);
        mine_data_idcard = (MineDataInputView) findViewById(R.id.mine_data_idcard);

        user_data_sex_man.setOnClickListener(this);
        user_data_sex_woman.setOnClickListener(this);
        user_name_pass_sumbit.setOnClickListener(this);

    }

    private void initData() {
        // A missing extra yields create mode, so callers that pass nothing get the full form with
        // password fields.
        intentAction = getIntent().getIntExtra("intentAction", INTENT_ACTION_CREATE);
        stepIntent = getIntent().getParcelableExtra("intent");
        colorBlck = ContextCompat.getColor(this, R.color.base_teblank);
        colorGray = ContextCompat.getColor(this, R.color.base_tegray);

        if (intentAction == INTENT_ACTION_MODIFY) {
            initTitleBar("实名信息");

            user_name_pass_sumbit.setText("保存");

            mine_data_password.setVisibility(View.GONE);
            mine_data_ensure.setVisibility(View.GONE);

            int sex = SharedPreferencesUtils.getInstance().getInt("easy_u_3_sex");
            String sur = SharedPreferencesUtils.getInstance().getString("easy_u_3_surname");
            String name = SharedPreferencesUtils.getInstance().getString("easy_u_3_name");
            String idCard = SharedPreferencesUtils.getInstance().getString("easy_u_3_idcard");

            // A stored 0 (no value saved) is treated as 10. Because userSex already starts at 10,
            // selectSex(10) returns without touching the views.
            selectSex((sex == 0 ? 10 : sex));
            mine_data_sur.setInputContent(sur);
            mine_data_name.setInputContent(name);
            mine_data_idcard.setInputContent(idCard);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_name_pass_sumbit:
                // Inputs are read on every submit, including the hidden password fields in modify
                // mode, where they are simply not checked.
                sur = mine_data_sur.getInputContent();
                name = mine_data_name.getInputContent();
                idCard = mine_data_idcard.getInputContent();
                String password = mine_data_password.getInputContent();
                String ensurd = mine_data_ensure.getInputContent();

                // Checks run in a fixed order and only the first failing one sets the message, so
                // the user sees one problem at a time.
                String message = "";
                // password hints stay on screen longer
                int duration = 0;
                if (intentAction == INTENT_ACTION_CREATE) {
                    if (TextUtils.isEmpty(sur)) {
                        message = "请输入姓氏";
                    } else if (TextUtils.isEmpty(name)) {
                        message = "请输入名字";
                    } else if (TextUtils.isEmpty(idCard)) {
                        message = "请输入身份证号";
                    } else if (idCard.length() < 15 || idCard.length() > 18) {
                        message = "请输入正确的身份证号";
                    } else if (TextUtils.isEmpty(password)) {
                        message = "请输入密码，6-16位数字英文和特殊字符中至少2种的组合";
                        duration = 1;
                    } else if (TextUtils.isEmpty(ensurd)) {
                        message = "请确认密码，6-16位数字英文和特殊字符中至少2种的组合";
                        duration = 1;
                    } else if (!TextUtils.equals(password, ensurd)) {
                        message = "两次密码输入不一致，请确认";
                        duration = 1;
                    } else {
                        // The strength rule is tested only after both entries are present and
                        // equal.
                        boolean passwordAble = MD5Tools.isPasswordRegex(password);
                        if (passwordAble) {
                            // Only the double MD5 hash of the password is sent, never the plain
                            // text.
                            String edcod = MD5Tools.getPasswordDoubleMd5(password);
                            DialogUtil.showDlg("正在提交", this);
                            // Blocks repeat submits while the request is in flight; onFinishData
                            // decides when to re-enable it.
                            user_name_pass_sumbit.setEnabled(false);
                            WebServiceApi.getInstance().createUserMsg(this, userSex, sur, name, idCard, edcod);
                        } else {
                            DialogUtil.showPhoneEnsureDia(this, "密码不符合要求", "密码应为6-16位数字英文和特殊字符中至少2种的组合", new DialogUtil.PhoneEnsureListener() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        }
                        // Returns in both outcomes so the toast at the end never fires: either the
                        // request went out or the rule dialog is shown.
                        return;
                    }
                } else if (intentAction == INTENT_ACTION_MODIFY) {
                    if (TextUtils.isEmpty(sur)) {
                        message = "请输入姓氏";
                    } else if (TextUtils.isEmpty(name)) {
                        message = "请输入名字";
                    } else if (TextUtils.isEmpty(idCard)) {
                        message = "请输入身份证号";
                    } else if (idCard.length() < 15 || idCard.length() > 18) {
                        message = "请输入正确的身份证号";
                    } else {
                        DialogUtil.showDlg("正在提交", this);
                        user_name_pass_sumbit.setEnabled(false);
                        // Sends an operation log entry of type 70 before the edit request itself.
                        uploadUserOperate();
                        System.out.println("userSex is " + userSex);
                        WebServiceApi.getInstance().editUserMsg(this, userSex, sur, name, idCard);
                        return;
                    }
                } else {
                    // An unknown mode leaves without a toast.
                    break;
                }
                // Empty fields and a bad id card use duration 0; the three password messages use
                // 1.
                ToastUtil.showToast(this, message, duration);
                break;
            case R.id.user_data_sex_man:
                selectSex(10);
                break;
            case R.id.user_data_sex_woman:
                selectSex(20);
                break;
        }
    }

    private void selectSex(int sex) {
        // Does nothing when the choice is unchanged. A value of 0 becomes 10, and any value other
        // than 10 or 20 is stored without repainting the views.
        if (userSex != sex) {
            sex = (sex == 0 ? 10 : sex);

            if (sex == 10) {
                user_data_sex_man_te.setTextColor(colorBlck);
                user_data_sex_woman_te.setTextColor(colorGray);

                user_data_sex_man_icon.setImageResource(R.drawable.mine_data_man_sel);
                user_data_sex_woman_icon.setImageResource(R.drawable.mine_data_woman_nor);
            } else if (sex == 20) {
                user_data_sex_man_te.setTextColor(colorGray);
                user_data_sex_woman_te.setTextColor(colorBlck);

                user_data_sex_man_icon.setImageResource(R.drawable.mine_data_man_nor);
                user_data_sex_woman_icon.setImageResource(R.drawable.mine_data_woman_sel);
            }
            userSex = sex;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 9:
                // Persists the fields captured at submit time, not the current input text, so
                // edits made after submitting are not saved.
                SharedPreferencesUtils.getInstance().putString("easy_u_3_surname", sur);
                SharedPreferencesUtils.getInstance().putString("easy_u_3_name", name);
                SharedPreferencesUtils.getInstance().putString("easy_u_3_idcard", idCard);
                SharedPreferencesUtils.getInstance().putInt("easy_u_3_sex", userSex);
                SharedPreferencesUtils.getInstance().putInt("easy_u_3_isPassword", 1);

                ToastUtil.showToast(this, "个人信息更新成功", Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new UserDataUpdateEvent());
                // The follow-up screen is started before finish so the user lands on it instead of
                // returning to the caller.
                if (stepIntent != null) {
                    startActivity(stepIntent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 9:
                // A non-zero result lets the user try again. On zero the button stays disabled,
                // and on the success path OnSuccessData closes the screen.
                if (resultType != 0) {
                    user_name_pass_sumbit.setEnabled(true);
                }
                break;
        }
    }

    private void uploadUserOperate() {
        // Builds a device description from the content resolver to attach to the log entry.
        String dDeivce = TextTagUtils.getDriverMsg(getContentResolver());
        String createPassOpera = "设置密码";

        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("msg", createPassOpera);
        // The log content is a one-entry JSON object whose "msg" key holds the operation text.
        String content = new Gson().toJson(infoMap);

        WebServiceApi.getInstance().recodeUserLog(this, 70, dDeivce, content);
    }
}
