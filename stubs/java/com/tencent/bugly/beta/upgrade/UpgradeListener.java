// Stand-in for the Bugly crash and upgrade service (com.tencent.bugly): hears the end of each upgrade check.
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {
    /** ret: 0 when the check was answered; strategy: the newer version, or null when there is none. */
    void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence);
}
