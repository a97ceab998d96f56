/*
 * First step after login: the user picks buyer (10) or seller (20), the choice is sent to the
 * server, and the replies decide whether the user goes straight to MainActivity or on to
 * RoleGuidActivity for that role's process guide. A boolean lock ignores further taps while a
 * request runs; it is released on a failed finish or when the guide opens. Per-role skip flags are
 * cached in SharedPreferences so a later pick of the same role can avoid the margin lookup.
 * EventBus ties this screen to others: it closes on LogindownEvent and posts LoginStepDownEvent
 * and UserRoleSelectEvent.
 */
package com.qx1024.userofeasyhousing.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.event.LoginStepDownEvent;
import com.qx1024.userofeasyhousing.event.LogindownEvent;
import com.qx1024.userofeasyhousing.event.UserRoleSelectEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * 第一步，设置角色
 */
public class RoleActivity extends BaseActivity {
    /**
     * Values for the intentAction extra: 10 marks the onboarding flow and is the default when the
     * extra is absent, 20 marks a role change opened from another screen.
     */
    public static int INTENT_ACTION_GUID = 10;
    public static int INTENT_ACTION_SELECT = 20;
    private LinearLayout role_cen_buyer;
    private LinearLayout role_cen_seller;
    /**
     * Set on the first role tap so later taps are ignored until a reply ends the attempt.
     */
    private boolean roleLock;
    private int intentAction;//这个页面，可以旁跳转也可以用户中心调用。
    /**
     * Role sent in the pending request and reused when its replies arrive; the values match
     * RoleGuidActivity.ROLE_BUYER and ROLE_SELLER.
     */
    private int preferRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_role);
        initView();
        initData();
        // Registration here pairs with unregister in onDestroy; without it the LogindownEvent
        // subscriber below would never run.
        EventBus.getDefault().register(this);
    }


    private void initView() {
        // Hides the title bar back arrow, leaving a role tap as the way forward.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        MyTextView tv_title = (MyTextView) findViewById(R.id.tv_title);
        tv_title.setText("选择身份");
        role_cen_buyer = (LinearLayout) findViewById(R.id.role_cen_buyer);
        role_cen_seller = (LinearLayout) findViewById(R.id.role_cen_seller);
        role_cen_seller.setOnClickListener(this);
        role_cen_buyer.setOnClickListener(this);

    }



    private void initData() {
        intentAction = getIntent().getIntExtra("intentAction",INTENT_ACTION_GUID);
        EventBus.getDefault().post(new LoginStepDownEvent());
    }






    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.role_cen_buyer:
                if(roleLock){
                    return;
                }
                roleLock = true;
                preferRole = 10;
                DialogUtil.showDlg("",this);
                WebServiceApi.getInstance().userChangeType(this, 10);
                break;
            case R.id.role_cen_seller:
                if(roleLock){
                    return;
                }
                roleLock = true;
                preferRole = 20;
                DialogUtil.showDlg("",this);
                WebServiceApi.getInstance().userChangeType(this, 20);
                break;
        }
    }


    @Subscribe
    public void getLogindownEvent(LogindownEvent event) {
        //只有非本页面发出的事件才关闭本页面
        if(event.getContext() != null){
            // An event whose context is this very activity is ignored; one with another context or
            // none finishes this screen.
            if(event.getContext() != this){
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 6:
                //修改了角色后，网络请求
                SharedPreferencesUtils.getInstance().putInt("easy_u_3_type",preferRole);
                boolean isSkip = false;
                if(preferRole == 10){
                    isSkip = SharedPreferencesUtils.getInstance().getBoolean("buyeprocessrskip");
                }else if(preferRole == 20){
                    isSkip = SharedPreferencesUtils.getInstance().getBoolean("sellerprocessrskip");
                }
                // A cached true skip flag for this role avoids the network call; otherwise the
                // reply to getUserMargin, handled under tag 8, decides.
                if(isSkip){
                    hanNextIntent(isSkip);
                }else{
                    WebServiceApi.getInstance().getUserMargin(this);
                }
                break;
            case 8://跳过流程
                // Both cached flags are refreshed from the reply, each true only when its train
                // type is 1. Example: preferRole 20 with sellTrainType 1 gives rskip true, so the
                // user moves on without the guide.
                int currentRole = apiResponse.data.buyTrainType;
                int sellRole = apiResponse.data.sellTrainType;
                SharedPreferencesUtils.getInstance().putBoolean("buyeprocessrskip",currentRole == 1);
                SharedPreferencesUtils.getInstance().putBoolean("sellerprocessrskip",sellRole == 1);
                boolean rskip = false;
                if(preferRole == 10){
                    rskip = currentRole == 1;
                }else if(preferRole == 20){
                    rskip = sellRole == 1;
                }
                hanNextIntent(rskip);
                break;
        }
    }
    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        //角色选择
        if (resultType != 0) {
            roleLock = false;
        }
        switch (tag){
            case 6:
                // On success the dialog is left up, since the following getUserMargin reply or
                // hanNextIntent dismisses it.
                if(resultType != 0){
                    DialogUtil.cancelDlg();
                }
                break;
            case 8://获取失败时直接跳过流程
                DialogUtil.cancelDlg();
                // If the lookup fails the guide is skipped and the user moves on as if the flag
                // were set.
                if (resultType != 0) {
                    hanNextIntent(true);
                }
                break;

        }
    }

    private void hanNextIntent(boolean skip){
        DialogUtil.cancelDlg();
        // In onboarding, skipping opens MainActivity and posts LogindownEvent so the login screens
        // close; otherwise the guide opens with the role and the action.
        if(intentAction == INTENT_ACTION_GUID){
            Intent intent = new Intent();
            if(skip){
                //跳转到主页
                intent.setClass(RoleActivity.this,MainActivity.class);
                startActivity(intent);
                //全部销毁那些activiy
                EventBus.getDefault().post(new LogindownEvent());
            }else{
                //设置的时候，onClick就立即锁住。回来之后自己在解开。
                roleLock =false;
                intent.setClass(RoleActivity.this,RoleGuidActivity.class);
                intent.putExtra("intentRole",preferRole);
                intent.putExtra("intentAction",intentAction);
                startActivity(intent);
            }
        }else if(intentAction == INTENT_ACTION_SELECT){
            // UserRoleSelectEvent is posted before either branch, so listeners learn of the change
            // whether or not the guide opens.
            EventBus.getDefault().post(new UserRoleSelectEvent());
            if(skip){
                finish();
            }else{
                roleLock =false;
                Intent intent = new Intent(RoleActivity.this,RoleGuidActivity.class);
                intent.putExtra("intentRole",preferRole);
                intent.putExtra("intentAction", intentAction);
                startActivity(intent);
            }
        }
    }


}
