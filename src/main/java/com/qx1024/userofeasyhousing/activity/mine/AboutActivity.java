/*
 * Shows the about screen: four tappable rows and a version label. The rows offer to call the
 * support line, open the user agreement or privacy page in AgreemnetActivity, or check for an app
 * upgrade through Bugly's Beta. The call and upgrade paths check a runtime permission first; if it
 * is missing they request it, and onRequestPermissionsResult resumes the same action once the user
 * answers, told apart by the two request codes. While registered with EventBus, from onCreate to
 * onDestroy, an AppUpdateEvent makes this screen show the download dialog if it is in front.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.login.AgreemnetActivity;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.download.DownLoadUtil;
import com.qx1024.userofeasyhousing.event.AppUpdateEvent;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineFunctionItemView;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class AboutActivity extends BaseActivity {

    private MineFunctionItemView about_item_service;
    private MineFunctionItemView about_item_agreen;
    private MineFunctionItemView about_item_screat;
    private MyTextView about_item_version;
    private MineFunctionItemView about_item_checkupdate;

    /**
     * These codes tell the two permission requests apart in onRequestPermissionsResult, so they
     * must stay distinct.
     */
    private final static int REQUEST_CODE_CALL_PHONE=20192;
    private final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE=20193;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_about);
        // initView has to run before initData, because initData attaches listeners to the views
        // that initView looks up.
        initView();
        initData();
        // EventBus throws if the same subscriber registers twice, so registering once here and
        // unregistering in onDestroy limits delivery to this instance's lifetime.
        EventBus.getDefault().register(this);//注册事件
    }

    private void initView(){
        initTitleBar("关于我们");
        about_item_service= (MineFunctionItemView) findViewById(R.id.about_item_service);
        about_item_agreen= (MineFunctionItemView) findViewById(R.id.about_item_agreen);
        about_item_screat= (MineFunctionItemView) findViewById(R.id.about_item_screat);
        about_item_version= (MyTextView) findViewById(R.id.about_item_version);
        about_item_checkupdate= (MineFunctionItemView) findViewById(R.id.about_item_checkupdate);
    }

    private void initData(){
        about_item_service.setClickFunction(new ItemClickFunctionListener("service"));
        about_item_agreen.setClickFunction(new ItemClickFunctionListener("agreen"));
        about_item_screat.setClickFunction(new ItemClickFunctionListener("screat"));
        about_item_checkupdate.setClickFunction(new ItemClickFunctionListener("checkupdate"));
        about_item_version.setText(Constant.getAppName()+" V"+QxApplication.getInstance().getVersionName());
    }

    /**
     * One listener class serves all four rows, and the key passed in picks the branch in onClick.
     * A key with no matching case makes the tap do nothing.
     */
    private class ItemClickFunctionListener implements MineFunctionItemView.ClickFunction{

        private String function;

        public ItemClickFunctionListener(String function) {
            this.function = function;
        }

        @Override
        public void onClick() {
            switch (function){
                case "service":
                    // Any state other than denied counts as allowed. The call is placed only after
                    // the user confirms the dialog.
                    if(ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_DENIED){
                        DialogUtil.initTipsLineDialog(AboutActivity.this, "即将拨打客服热线 010-55550100", new DialogUtil.DialogSumbitListener() {
                            @Override
                            public void onPositive() {
                                call("010-55550100");
                            }
                        });
                    }else{
                        // The single permission is copied into an exactly sized array. The answer
                        // returns under REQUEST_CODE_CALL_PHONE, and a grant reopens the same
                        // dialog.
                        List<String> exterPermissionList=new ArrayList<>();
                        exterPermissionList.add(Manifest.permission.CALL_PHONE);

                        String[] permisionArry=new String[exterPermissionList.size()];
                        ActivityCompat.requestPermissions(AboutActivity.this,exterPermissionList.toArray(permisionArry), REQUEST_CODE_CALL_PHONE);
                    }
                    break;
                case "agreen":
                    Intent intent=new Intent(AboutActivity.this, AgreemnetActivity.class);
                    intent.putExtra("openType",AgreemnetActivity.OPEN_USER_AGREEMENT);
                    startActivity(intent);
                    break;
                case "screat":
                    Intent intent2=new Intent(AboutActivity.this, AgreemnetActivity.class);
                    intent2.putExtra("openType",AgreemnetActivity.OPEN_USER_PLICY);
                    startActivity(intent2);
                    break;
                case "checkupdate":
                    // A null upgrade info is treated as "no update": a toast is shown and no check
                    // starts.
                    UpgradeInfo newInfo = Beta.getUpgradeInfo();
                    if (newInfo!=null){
                        // -1 is the value of PackageManager.PERMISSION_DENIED, so this matches the
                        // service check: only a denied storage permission leads to a request.
                        if(ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1){
                            Beta.checkUpgrade(true,false);
                        }else{
                            List<String> exterPermissionList=new ArrayList<>();
                            exterPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            String[] permisionArry=new String[exterPermissionList.size()];
                            ActivityCompat.requestPermissions(AboutActivity.this,exterPermissionList.toArray(permisionArry), REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                        }
                    }else{
                        Toast.makeText(QxApplication.getInstance(),"无更新",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    /** The upgrade the check found, offered as MineFragment offers it, while this screen is in front. */
    @Subscribe
    public void getAppUpdate(AppUpdateEvent updateEvent){
        // A background instance stays registered until onDestroy, so this foreground check keeps
        // it from opening a dialog.
        if (isForeground(this,getName())){
            UpgradeInfo upgradeInfo = updateEvent.getStrategy();
            // The event must carry a non-null strategy, whose version name, APK URL and feature
            // notes fill DownLoadUtil's dialog.
            new DownLoadUtil().showDlg(this,upgradeInfo.versionName,upgradeInfo.apkUrl,upgradeInfo.newFeature);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch looks for the permission it asked for, acts on the first match and returns.
        // If the arrays come back empty, as when the request is interrupted, nothing happens.
        switch (requestCode){
            case REQUEST_CODE_CALL_PHONE:
                for(int i=0;i<permissions.length;i++){
                    if (permissions[i].equals(Manifest.permission.CALL_PHONE)){
                        if (grantResults[i]==PackageManager.PERMISSION_DENIED){
                            Toast.makeText(this,"打开电话权限，才能拨打客服热线哦",Toast.LENGTH_LONG).show();
                            return ;
                        }else {
                            //同意打开系统电话权限
                            DialogUtil.initTipsLineDialog(AboutActivity.this, "即将拨打客服热线 010-55550100", new DialogUtil.DialogSumbitListener() {
                                @Override
                                public void onPositive() {
                                    call("010-55550100");
                                }
                            });
                            return ;
                        }
                    }
                }
                break;
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                for(int i=0;i<permissions.length;i++){
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        // On a grant, the check starts straight away with the same arguments as
                        // the checkupdate row, without consulting getUpgradeInfo again.
                        if (grantResults[i]==PackageManager.PERMISSION_DENIED){
                            Toast.makeText(this,"打开存储权限，才能下载新版本哦",Toast.LENGTH_LONG).show();
                            return ;
                        }else {
                            //同意打开存储权限
                            Beta.checkUpgrade(true,false);
                            return ;
                        }
                    }
                }
                break;
        }

    }
}
