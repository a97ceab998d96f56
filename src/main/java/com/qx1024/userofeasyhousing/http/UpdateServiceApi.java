/*
 * Singleton that issues a GET for version information and hands the result, parsed as
 * UpdateVersionBean, to the caller's listener.
 */
package com.qx1024.userofeasyhousing.http;

import com.google.gson.reflect.TypeToken;
import com.qx1024.userofeasyhousing.bean.UpdateVersionBean;

public class UpdateServiceApi {


    private UpdateServiceApi() {
    }

    /**
     * The holder class initializes only on first access, so the instance is created lazily and
     * exactly once, even across threads.
     */
    public static UpdateServiceApi getInstance() {
        return Datacontroller.instance;
    }

    private static class Datacontroller {
        private static UpdateServiceApi instance = new UpdateServiceApi();
    }

    public void getVersionInfo(APICallback.OnResposeListener onResposeListener) {
        // The call is queued asynchronously; this method returns before the listener hears
        // anything.
        APIClient.getInstance().getAPIService().GetAPI("apps/cs@a/android/versions")
                .enqueue(new APICallback(onResposeListener,new TypeToken<UpdateVersionBean>(){}.getType(), 96));

    }
}
