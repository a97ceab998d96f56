/*
 * Carries a Bugly UpgradeInfo together with two flags, whether the update check was manual and
 * whether it should be silent. All three are set once in the constructor and read through getters.
 */
package com.qx1024.userofeasyhousing.event;

import com.tencent.bugly.beta.UpgradeInfo;

public class AppUpdateEvent {
    private UpgradeInfo strategy;
    private boolean isManual = false;
    private boolean isSilence = false;

    public UpgradeInfo getStrategy() {
        return strategy;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isSilence() {
        return isSilence;
    }

    public AppUpdateEvent(UpgradeInfo strategy, boolean isManual, boolean isSilence) {
        this.strategy = strategy;
        this.isManual = isManual;
        this.isSilence = isSilence;
    }
}
