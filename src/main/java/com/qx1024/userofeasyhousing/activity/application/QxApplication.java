package com.qx1024.userofeasyhousing.activity.application;

import android.app.Application;
import android.content.Context;

import com.qx1024.userofeasyhousing.BuildConfig;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.player.VideoProxy;

import org.xutils.DbManager;
import org.xutils.x;

import qx1024.customeview.QXUtil;

/**
 * The application: keeps itself and its context for the classes that have no Context of their
 * own (preferences, the database, fonts), and starts the outside services once the user has
 * agreed to the tips.
 */
public class QxApplication extends Application {

    public static Context context;
    private static QxApplication instance;
    private static DbManager qxDB;

    public QxApplication() {
        instance = this;
    }

    public static QxApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
        qxDB = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        QXUtil.init(this);
        LocationManager.init(this);
        // The first agreement starts the services from the tips dialog; every later start does
        // it here.
        if (SharedPreferencesUtils.getInstance().getBoolean("is_agree_tips")) {
            new InitializeProvider().init(this);
        }
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 本地数据库 (cities, regions, password flags).
     */
    public static synchronized DbManager getQxDB() {
        if (qxDB == null) {
            qxDB = x.getDb(new DbManager.DaoConfig()
                    .setDbName("qx_easyhousing.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true));
        }
        return qxDB;
    }

    /**
     * 视频地址代理: videos play from their own address; no local cache stands between.
     */
    public static VideoProxy getProxy(Context context) {
        return new VideoProxy();
    }
}
