/*
 * Second step after the role choice: shows the buyer or seller process page from the server in an
 * X5 web view with its own progress strip, and offers buttons to add a listing, pay a margin, or
 * continue into the app. The role, the onlyGuid flag and the flow type come from the launching
 * intent and decide which buttons stay visible and where each action leads. Continuing posts
 * LogindownEvent so earlier login screens close, and in the onboarding flow also opens
 * MainActivity. When the agreement toggle is ticked, continuing first sends userSkipTrain and
 * waits for its finish callback.
 */
package com.qx1024.userofeasyhousing.activity.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.event.LogindownEvent;
import com.qx1024.userofeasyhousing.event.PayCrossMainStickEvent;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.webview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyTextView;

/**
 * 第二步查看流程
 */
public class RoleGuidActivity extends BaseActivity {
    private int intentRole;//跳转到本页面所设置的角色,左上标题
    private MyTextView role_guid_write;
    private MyTextView role_guid_pay;
    private MyTextView role_guid_get;
    private int intentAction;
    /**
     * True when launched only to show the guide; it hides both action buttons and makes handleSkip
     * set result code 100.
     */
    private boolean onlyGuid;
    private  ImageView role_guid_skip_icon;
    private  LinearLayout role_guid_skip;
    private X5WebView role_guid_web;
    /**
     * Request code passed with the camera and storage permission request and matched again in
     * onPermissionsResult.
     */
    private final int REQUEST_DCIM_STORGE_ADDHUS =76;
    private View webview_progress_view;
    /**
     * State of the agreement toggle; when true, continuing sends the skip request before leaving.
     */
    private boolean checkAgreemnt;

    /**
     * Layout params of the progress strip, reused and resized on each progress callback.
     */
    private ViewGroup.LayoutParams progressPra;
    /**
     * Rebuilt from Urls.getBaseHost() each time a page is loaded, so a changed host is picked up.
     */
    private static String BUYER_INTRO_URL;
    private static String SELLER_INTRO_URL;
    public static final int ROLE_BUYER = 10;
    public static final int ROLE_SELLER = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_role_guid);
        initView();
        initData();
    }

    private void updateBuyerUrl(){
        BUYER_INTRO_URL =  Urls.getBaseHost() + "/flow-intro/buyer-flow-intro.html";
    }
    private void updateSellerIntroUrl(){
        SELLER_INTRO_URL =  Urls.getBaseHost() + "/flow-intro/seller-flow-intro.html";
    }


    private void initView() {
        role_guid_write = (MyTextView) findViewById(R.id.role_guid_write);
        role_guid_pay = (MyTextView) findViewById(R.id.role_guid_pay);
        role_guid_get = (MyTextView) findViewById(R.id.role_guid_get);
        role_guid_skip = (LinearLayout) findViewById(R.id.role_guid_skip);
        role_guid_skip_icon = (ImageView) findViewById(R.id.role_guid_skip_icon);
        role_guid_web = (X5WebView) findViewById(R.id.role_guid_web);
        webview_progress_view = findViewById(R.id.webview_progress_view);
        progressPra = webview_progress_view.getLayoutParams();
        // The strip starts at a tenth of the screen width; with screenWidth 1080 it is 108 pixels.
        progressPra.width = screenWidth * 10 /100;
        role_guid_write.setOnClickListener(this);
        role_guid_pay.setOnClickListener(this);
        role_guid_skip.setOnClickListener(this);
        role_guid_get.setOnClickListener(this);
    }



    private void initData() {
        intentRole = getIntent().getIntExtra("intentRole",ROLE_BUYER);
        onlyGuid = getIntent().getBooleanExtra("onlyGuid",false);
        intentAction = getIntent().getIntExtra("intentAction",RoleActivity.INTENT_ACTION_GUID);
        //设置进度条
        role_guid_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView arg0, int progress) {
                super.onProgressChanged(arg0, progress);
                if(progress<100){
                    // Below 100 the strip width tracks the percentage; for example 50 on a
                    // 1080-wide screen gives 540.
                    progressPra.width = screenWidth * progress /100;
                    webview_progress_view.setLayoutParams(progressPra);
                    if(progress >70){
                        // With integer division, 100 minus any progress from 71 to 99 is below 30,
                        // so xAlpha is 0 and the alpha is 155/255, about 0.61, across that range.
                        int xAlpha =( 100-progress )/30;
                        int baseAlpha = 155;
                        int resultAlph =baseAlpha + 100*xAlpha;
                        webview_progress_view.setAlpha(resultAlph / 255f);
                    }
                }else if(progress == 100){
                    // At 100 the strip is hidden, and the shown code never makes it visible again.
                    webview_progress_view.setVisibility(View.GONE);
                }
            }
        });
        // Buyers see neither the add-listing nor the pay button, sellers lose only the pay button,
        // and any other role loads no page.
        if(intentRole == ROLE_BUYER){
            initTitleBar("买方购房流程");
            role_guid_write.setVisibility(View.GONE);
            role_guid_pay.setVisibility(View.GONE);
            updateBuyerUrl();
            role_guid_web.loadUrl(BUYER_INTRO_URL);
        }else if(intentRole == ROLE_SELLER){
            initTitleBar("卖方售房流程");
            role_guid_pay.setVisibility(View.GONE);
            updateSellerIntroUrl();
            role_guid_web.loadUrl(SELLER_INTRO_URL);
        }

        // onlyGuid hides both action buttons whatever the role.
        if(onlyGuid) {
            role_guid_write.setVisibility(View.GONE);
            role_guid_pay.setVisibility(View.GONE);
        }
    }






    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.role_guid_write:
                //添加房源
                TextTagUtils.lockViewEnable(role_guid_write);
                String citys = LocationManager.getLocationManager().getNetCityName();
                // Adding a listing needs the city name from LocationManager; with none the user is
                // told to pick a city first.
                if(!TextUtils.isEmpty(citys)){
                    // Camera and storage permission are requested with code 76; the callback opens
                    // AddHouseActivity, and onPermissionsResult also opens it when code 76 is
                    // granted.
                    requestPermissionUp(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_DCIM_STORGE_ADDHUS, new RequestCallback() {
                        @Override
                        public void permissionGet() {
                            Intent intent = new Intent(RoleGuidActivity.this,AddHouseActivity.class);
                            startActivity(intent);
                        }
                    });
                }else{
                    ToastUtil.showToast(this,"用户城市属性不存在，请选择城市后操作",Toast.LENGTH_SHORT);
                    return;
                }
                break;
            case R.id.role_guid_pay:
                //交保证金
                String city = LocationManager.getLocationManager().getNetCityName();
                if(!TextUtils.isEmpty(city)){
                    Intent intent = new Intent(RoleGuidActivity.this,PayMarginActivity.class);
                    // The margin screen gets the full-margin action for the current role; a role
                    // other than 10 or 20 adds no action extra.
                    if(intentRole == ROLE_BUYER){
                        intent.putExtra("intentAction", PayMarginActivity.MARGIN_BUYER_ALL);
                    }else if(intentRole ==ROLE_SELLER){
                        intent.putExtra("intentAction", PayMarginActivity.MARGIN_SELLER_ALL);
                    }
                    // In onboarding the payment screen is not opened here: login screens are told
                    // to close, the intent rides a sticky PayCrossMainStickEvent that stays on the
                    // bus for a later subscriber, and MainActivity starts instead. Outside
                    // onboarding, PayMarginActivity.checkPasswordForIntent receives the intent.
                    if(intentAction == RoleActivity.INTENT_ACTION_GUID){
                        EventBus.getDefault().post(new LogindownEvent());
                        EventBus.getDefault().postSticky(new PayCrossMainStickEvent(intent));
                        startActivity(new Intent(RoleGuidActivity.this,MainActivity.class));
                        finish();
                    }else{
                        PayMarginActivity.checkPasswordForIntent(this,intent);
                    }
                }else{
                    ToastUtil.showToast(this,"用户城市属性不存在，请选择城市后操作",Toast.LENGTH_SHORT);
                }

                break;
            case R.id.role_guid_get:
                // With the toggle ticked the button is disabled and the skip request is sent; the
                // tag 7 finish callback then calls handleSkip.
                if(checkAgreemnt){
                    DialogUtil.showDlg("",this);
                    role_guid_get.setEnabled(false);
                    WebServiceApi.getInstance().userSkipTrain(this,intentRole);
                }else{
                    handleSkip();
                }
                break;
            case R.id.role_guid_skip:
                // The icon is picked from the value before the flip, so ticking shows the chosen
                // image and unticking shows the plain circle.
                role_guid_skip_icon.setImageResource(checkAgreemnt ? R.drawable.swl_cicle_nor :R.drawable.login_text_choose);
                checkAgreemnt = !checkAgreemnt;
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 7:
                // Either result leads to handleSkip, so a failed skip request still lets the user
                // continue.
                if (resultType == 0) {
                    handleSkip();
                } else {
                    handleSkip();
                }
                break;
        }
    }
    //处理原页面销毁的先后顺序。
    private void handleSkip(){
        // LogindownEvent is posted before MainActivity starts and before this screen finishes.
        EventBus.getDefault().post(new LogindownEvent());
        if(intentAction == RoleActivity.INTENT_ACTION_GUID){
            startActivity(new Intent(RoleGuidActivity.this,MainActivity.class));
        }
        if(onlyGuid){
            // Result code 100 is set only for onlyGuid launches.
            setResult(100);
        }
        finish();
    }



    @Override
    protected void onPermissionsResult(int requestCode, boolean result) {
        super.onPermissionsResult(requestCode, result);
        // Only a granted result for code 76 opens AddHouseActivity; other codes get just the base
        // handling.
        if(result && requestCode ==REQUEST_DCIM_STORGE_ADDHUS){
            Intent intent = new Intent(RoleGuidActivity.this,AddHouseActivity.class);
            startActivity(intent);
        }
    }
}
