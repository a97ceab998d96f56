// Stand-in for the JPush push service (cn.jiguang): hands a push action to the app or to the push service.
package cn.jiguang.ab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.JCommonService;

public class ActionDispatcher {

    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    /** Broadcasts the action inside the app. */
    public void dispatchLocal(Context context, String action, Bundle extras) {
        context.sendBroadcast(intent(action, extras).setPackage(context.getPackageName()));
    }

    /** Starts the running push service with the action; nothing when none runs. */
    public void dispatchRemote(Context context, String action, Bundle extras) {
        JCommonService service = JCommonService.getRunning();
        if (service != null) {
            context.startService(intent(action, extras).setClass(context, service.getClass()));
        }
    }

    private static Intent intent(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
