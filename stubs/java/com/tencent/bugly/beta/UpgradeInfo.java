// Stand-in for the Bugly crash and upgrade service (com.tencent.bugly): a newer version of the app that can be had.
package com.tencent.bugly.beta;

public class UpgradeInfo {

    public String versionName;
    public String apkUrl;
    public String newFeature;

    public UpgradeInfo(String versionName, String apkUrl, String newFeature) {
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.newFeature = newFeature;
    }
}
