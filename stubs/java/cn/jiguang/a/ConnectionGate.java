// Stand-in for the JPush push service (cn.jiguang): whether each side of the push connection can take an action.
package cn.jiguang.a;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JCommonService;

final class ConnectionGate {

    private ConnectionGate() {
    }

    /** The app's side: the push service was initialised. */
    static boolean isLocalReady(Context context) {
        return context != null && JPushInterface.isInitialized();
    }

    /** The service's side: the push service is running. */
    static boolean isRemoteReady(Context context) {
        return context != null && JCommonService.getRunning() != null;
    }
}
