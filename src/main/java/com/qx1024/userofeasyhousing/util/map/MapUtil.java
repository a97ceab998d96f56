/*
 * Opens driving directions in one of three external map apps. Each open* method builds that app's
 * own URI from a start point, a destination and their names. open then fires an ACTION_VIEW intent
 * pinned to that app's package. The is*Installed checks look up the same packages, so a caller can
 * pick an app that is present. No state is kept between calls.
 */
package com.qx1024.userofeasyhousing.util.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.qx1024.userofeasyhousing.activity.application.QxApplication;

/**
 * 调起第三方地图导航（高德、百度、腾讯）。起点纬度为0时从“我的位置”出发；坐标为高德（国测局）坐标.
 */
public class MapUtil {

    /**
     * Package names of the three map apps; each is used both for the install check and to pin the
     * navigation intent to that app.
     */
    private static final String PN_GAODE_MAP = "com.autonavi.minimap";
    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PN_TENCENT_MAP = "com.tencent.map";

    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    /**
     * Asks the package manager through the application, as the callers give no context.
     */
    private static boolean isInstallPackage(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so the
        // exception is the "not installed" answer.
        try {
            QxApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan?sourceApplication=").append(context.getPackageName());
        // Only an exact 0 start latitude drops the start; a start longitude of 0 with a non-zero
        // latitude is still sent.
        if (slat != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(encode(sname));
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(encode(dname))
                .append("&dev=0&t=0");
        open(context, PN_GAODE_MAP, uri.toString());
    }

    public static void openBaiDuNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (slat != 0) {
            // The trailing & separates the origin from the destination parameter; without a start
            // the query begins directly with destination=.
            uri.append("origin=latlng:").append(slat).append(",").append(slon).append("|name:").append(encode(sname)).append("&");
        }
        uri.append("destination=latlng:").append(dlat).append(",").append(dlon).append("|name:").append(encode(dname))
                .append("&coord_type=gcj02&mode=driving&src=").append(context.getPackageName());
        open(context, PN_BAIDU_MAP, uri.toString());
    }

    public static void openTencentMap(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (slat != 0) {
            uri.append("&from=").append(encode(sname)).append("&fromcoord=").append(slat).append(",").append(slon);
        } else {
            uri.append("&fromcoord=CurrentLocation");
        }
        uri.append("&to=").append(encode(dname)).append("&tocoord=").append(dlat).append(",").append(dlon)
                .append("&referer=").append(context.getPackageName());
        open(context, PN_TENCENT_MAP, uri.toString());
    }

    private static void open(Context context, String packageName, String uri) {
        // setPackage restricts the intent to that app, so startActivity throws
        // ActivityNotFoundException when it is not installed; FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String encode(String text) {
        // Null or empty names become empty text; others are percent-encoded, e.g. "A B" becomes
        // "A%20B", so a space or & in a name cannot split the query.
        return TextUtils.isEmpty(text) ? "" : Uri.encode(text);
    }
}
