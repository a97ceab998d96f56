/*
 * Shows the signed-in user's profile from the shared-preferences user record and sends each row or
 * button to the screen or dialog that changes it. onCreate builds the views, fills them from
 * stored data, then sets the role row again through checkUserRole. It then registers with
 * EventBus, so role-select and user-data-update events re-run those same fillers while the screen
 * is alive. Logout clears the stored user data, hands an alias action to the push helper, clears
 * the cache and opens the login screen. The modify button opens the real-name form or a password
 * check, depending on whether the real-name fields are stored.
 */
package com.qx1024.userofeasyhousing.activity.userdata;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.push.TagAliasOperatorHelper;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.event.UserDataUpdateEvent;
import com.qx1024.userofeasyhousing.event.UserRoleSelectEvent;
import com.qx1024.userofeasyhousing.util.dateutils.CleanCachUtil;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.mine.MineDataOverItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

public class UserDataOverviewActivity extends BaseActivity {

    /**
     * The name, id card and sex rows only display values; only the nick, phone, role and password
     * rows get click handlers in initView.
     */
    private MineDataOverItemView user_data_over_nick, user_data_over_phone, user_data_over_usertype, user_data_over_password
            , user_data_over_firstname, user_data_over_secondname, user_data_over_thridname, user_data_over_idcard;
    private MyTextView user_data_over_logout;
    private LinearLayout user_data_over_modify;
    private MyTextView user_data_over_forseout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_user_data_overview);

        initView();
        initData();
        // Runs after initData so the role row always ends up with the label from the stored type
        // key, even when initUserData skipped filling the rows.
        checkUserRole();

        // Registered only after the views exist, because the subscriber methods write into them;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("个人资料");

        user_data_over_nick = (MineDataOverItemView) findViewById(R.id.user_data_over_nick);
        user_data_over_phone = (MineDataOverItemView) findViewById(R.id.user_data_over_phone);
        user_data_over_usertype = (MineDataOverItemView) findViewById(R.id.user_data_over_usertype);
        user_data_over_password = (MineDataOverItemView) findViewById(R.id.user_data_over_password);

        user_data_over_firstname = (MineDataOverItemView) findViewById(R.id.user_data_over_firstname);
        user_data_over_secondname = (MineDataOverItemView) findViewById(R.id.user_data_over_secondname);
        user_data_over_thridname = (MineDataOverItemView) findViewById(R.id.user_data_over_thridname);
        user_data_over_idcard = (MineDataOverItemView) findViewById(R.id.user_data_over_idcard);

        user_data_over_modify = (LinearLayout) findViewById(R.id.user_data_over_modify);
        user_data_over_logout = (MyTextView) findViewById(R.id.user_data_over_logout);
        user_data_over_forseout = (MyTextView) findViewById(R.id.user_data_over_forseout);

        // Each row gets a ClickFunction keyed by a string that the inner class maps to a target
        // screen.
        user_data_over_nick.setClickFunction(new ClickFunction("nick"));
        user_data_over_phone.setClickFunction(new ClickFunction("phone"));
        user_data_over_usertype.setClickFunction(new ClickFunction("role"));
        user_data_over_password.setClickFunction(new ClickFunction("password"));

        user_data_over_logout.setOnClickListener(this);
        user_data_over_modify.setOnClickListener(this);
        user_data_over_forseout.setOnClickListener(this);
    }

    private void initData() {
        initUserData();
    }

    private void initUserData() {
        UserBean userBean = SharedPreferencesUtils.getInstance().getUser();

        // If either the surname or the given name is empty, no row is filled and only the dialog
        // is shown. The dialog starts UserNameAndPassActivity with no extras, so that screen falls
        // back to its create mode.
        if (TextUtils.isEmpty(userBean.getName()) || TextUtils.isEmpty(userBean.getSurname())) {
            DialogUtil.initTipsLineDialog(this, getString(R.string.pass_ensure_titel), getString(R.string.pass_ensure_tips),
                    "取消", "确认", new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            startActivity(new Intent(UserDataOverviewActivity.this, UserNameAndPassActivity.class));
                        }
                    });
        } else {
            user_data_over_nick.setOriContent(userBean.getNickname());
            user_data_over_phone.setOriContent(userBean.getMobile());
            // Type 10 gives the buy label; any other value, including 0, gives the sell label.
            user_data_over_usertype.setOriContent(userBean.getType() == 10 ? "我要买房" :
                    "我有房要卖");
            user_data_over_firstname.setOriContent(userBean.getSurname());
            // Sex 10 gives the first form of address; every other value gives the second.
            user_data_over_thridname.setOriContent(userBean.getSex() == 10 ? "先生" : "女士");
            user_data_over_idcard.setOriContent(userBean.getIdCard());
            // The given-name row always shows a fixed mask instead of the stored name, and the
            // password row always shows a fixed mask.
            user_data_over_secondname.setOriContent("**");
            user_data_over_password.setOriContent("******");
        }
    }

    private void checkUserRole() {
        // Reads the type key straight from preferences rather than from the UserBean. 10 maps to
        // the buy label and any other value to the sell label.
        String userRole = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type") == 10 ?
                "我要买房" : "我要卖房";
        user_data_over_usertype.setOriContent(userRole);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_data_over_logout:
                DialogUtil.showLogOutEnsureDialog(this, new DialogUtil.PhoneEnsureListener() {
                    @Override
                    public void onPositive() {
                        // The verification flag must be read before clearAllUserData wipes the
                        // user record; its negation is then stored under "nextverylogin" after the
                        // clear.
                        boolean oldVerify = SharedPreferencesUtils.getInstance().getUser().isVeriName();  //原先是否实名
                        SharedPreferencesUtils.getInstance().clearAllUserData();
                        SharedPreferencesUtils.getInstance().putBoolean("nextverylogin", !oldVerify);

                        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                        tagAliasBean.action = 3;
                        tagAliasBean.isAliasAction = true;
                        // The bean's action and alias flag are set before handleAction, which
                        // receives them together with the application context and the sequence
                        // number.
                        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), 1234, tagAliasBean);

                        CleanCachUtil.clearAllCache(UserDataOverviewActivity.this);

                        Intent intent = new Intent(UserDataOverviewActivity.this, LoginActivity.class);
                        // Tells LoginActivity it was reached through logout rather than a fresh
                        // start.
                        intent.putExtra("data", LoginActivity.LOGOUT);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                break;
            case R.id.user_data_over_modify:
                String idCard = SharedPreferencesUtils.getInstance().getString("easy_u_3_idcard");
                String surname = SharedPreferencesUtils.getInstance().getString("easy_u_3_surname");
                String name = SharedPreferencesUtils.getInstance().getString("easy_u_3_name");
                // Only when id card, surname and given name are all non-empty does it go to
                // password verification. For example, a stored surname and name with an empty id
                // card still opens the real-name form.
                if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(surname) || TextUtils.isEmpty(name)) {
                    startActivity(new Intent(this, UserNameAndPassActivity.class));
                } else {
                    startActivity(new Intent(this, UserPasswordVeryfyActivity.class));
                }

                break;
            case R.id.user_data_over_forseout:
                // Only the positive button does something; it calls the service number from
                // Constant.
                DialogUtil.initTipsLineDialog(this, "冻结账号", "冻结账户需要客服确认您的相关信息，长期冻结需要您亲自到服务中心，当面人工核实", "我知道了", "联系客服", new DialogUtil.DialogSumbitListener() {
                    @Override
                    public void onPositive() {
                        call(Constant.SERVICE_MOBILE);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns the key given to the constructor into the screen to start; a key not listed falls to
     * default and does nothing.
     */
    private class ClickFunction implements MineDataOverItemView.ClickFunction {
        private String function;

        public ClickFunction(String function) {
            this.function = function;
        }

        @Override
        public void onClick() {
            switch (function) {
                case "nick":
                    startActivity(new Intent(UserDataOverviewActivity.this, UserNickModiyActivity.class));
                    break;
                case "phone":
                    startActivity(new Intent(UserDataOverviewActivity.this, ModifyPhoneVerifyActivity.class));
                    break;
                case "role":
                    Intent intent = new Intent(UserDataOverviewActivity.this, RoleActivity.class);
                    // Opens the role screen in its select mode rather than its default.
                    intent.putExtra("intentAction", RoleActivity.INTENT_ACTION_SELECT);
                    startActivity(intent);
                    break;
                case "password":
                    startActivity(new Intent(UserDataOverviewActivity.this, ModifyPasswordActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void getUserRoleChange(UserRoleSelectEvent event) {
        checkUserRole();
    }

    @Subscribe
    public void getUserDataUpdate(UserDataUpdateEvent event) {
        initUserData();
    }
}
