/*
 * Lets the user change their nickname. The submit button's click reads the trimmed input and
 * rejects empty text with a toast. Otherwise it shows a progress dialog and sends the nickname
 * through WebServiceApi, with this activity as the callback. Replies come back by tag through
 * OnSuccessData and onFinishData, and only tag 9 is handled here. On success the nickname in
 * shared preferences is replaced, a UserDataUpdateEvent is posted and the screen closes; the
 * finish callback dismisses the dialog and re-enables the button when resultType is not 0.
 */
package com.qx1024.userofeasyhousing.activity.userdata;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.event.UserDataUpdateEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class UserNickModiyActivity extends BaseActivity {
    /**
     * 昵称
     */
    private MyEditText simple_top_input;
    /**
     * 修改
     */
    private MyTextView user_data_simple_modify_sumbit;

    /**
     * Holds the last submitted nickname, so the success handler stores exactly what was sent even
     * if the field is edited during the request; empty until the first submit.
     */
    private String preferNick = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_user_nick_modiy);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTitleBar("个人资料");
        user_data_simple_modify_sumbit = (MyTextView) findViewById(R.id.user_data_simple_modify_sumbit);
        simple_top_input = (MyEditText) findViewById(R.id.simple_top_input);
        // The activity itself is the click listener; onClick below dispatches on the view id.
        user_data_simple_modify_sumbit.setOnClickListener(this);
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
            case R.id.user_data_simple_modify_sumbit:
                // Trimmed, so input made only of spaces counts as empty and is rejected without a
                // request.
                String nick = simple_top_input.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showToast(UserNickModiyActivity.this, "请输入昵称", Toast.LENGTH_SHORT);
                } else {
                    DialogUtil.showDlg("", UserNickModiyActivity.this);
                    // Set before the request is sent, so the value is in place by the time any
                    // reply for tag 9 arrives.
                    preferNick = nick;
                    WebServiceApi.getInstance().editUserNick(UserNickModiyActivity.this, nick);
                }
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 9://修改昵称
                // Disabled so the same nickname cannot be submitted again before finish() takes
                // effect.
                user_data_simple_modify_sumbit.setEnabled(false);
                ToastUtil.showToast(UserNickModiyActivity.this, "修改成功", Toast.LENGTH_SHORT);
                SharedPreferencesUtils.getInstance().putString("easy_u_3_nickname", preferNick);
                // Posted after the preference write, so subscribers that read the stored nickname
                // see the new value.
                EventBus.getDefault().post(new UserDataUpdateEvent());
                finish();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 9:
                DialogUtil.cancelDlg();
                // A resultType of 0 leaves the button disabled; any other value makes it usable
                // again for a retry.
                if (resultType != 0) {
                    user_data_simple_modify_sumbit.setEnabled(true);
                }
                break;
        }
    }

}
