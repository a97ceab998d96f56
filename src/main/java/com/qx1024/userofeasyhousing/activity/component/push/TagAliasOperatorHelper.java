package com.qx1024.userofeasyhousing.activity.component.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * Runs the app's tag and alias requests on the push service, each under the sequence number the
 * push service answers with. The app asks only to delete its alias (on logout), so that no
 * message for the account reaches this device afterwards.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    /** 删除别名 */
    public static final int ACTION_DELETE = 3;

    private static TagAliasOperatorHelper instance;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null) {
            return;
        }
        if (tagAliasBean.isAliasAction && tagAliasBean.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
        } else {
            Log.w(TAG, "unsupported action " + tagAliasBean.action + " (alias " + tagAliasBean.isAliasAction + ")");
        }
    }

    /**
     * One request: its action, and whether it is on the alias (true) or on the tags.
     */
    public static class TagAliasBean {
        public int action;
        public boolean isAliasAction;
    }
}
