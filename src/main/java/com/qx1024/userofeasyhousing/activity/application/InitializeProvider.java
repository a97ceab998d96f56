package com.qx1024.userofeasyhousing.activity.application;

import android.content.Context;

import com.mob.MobSDK;
import com.qx1024.userofeasyhousing.BuildConfig;
import com.qx1024.userofeasyhousing.event.AppUpdateEvent;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.smtt.sdk.QbSdk;

import org.devio.takephoto.uitl.ILog;
import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 第三方服务初始化: runs only after the user agreed to the tips (CommingActivity on the first
 * agreement, QxApplication on every later start).
 */
public class InitializeProvider {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public void init(Context context) {
        // 升级: a found upgrade goes to whoever shows it (MineFragment, AboutActivity) as an AppUpdateEvent
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                if (strategy != null) {
                    EventBus.getDefault().post(new AppUpdateEvent(strategy, isManual, isSilence));
                }
            }
        };
        Bugly.init(context, BUGLY_APP_ID, BuildConfig.DEBUG);

        // 推送
        JPushInterface.init(context);

        // 分享
        MobSDK.init(context);

        // X5 浏览内核
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                ILog.e3("X5 内核加载 " + isX5);
            }
        });
    }
}
