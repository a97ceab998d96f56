// Stand-in for the Bugly crash and upgrade service (com.tencent.bugly): its start.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

/**
 * Starts the upgrade side (Beta); there is no crash-report server here, so crashes go on to the
 * default handler as before.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Beta.init(context, isDebug);
    }
}
