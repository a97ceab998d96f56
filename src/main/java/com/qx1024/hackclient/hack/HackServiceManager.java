/*
 * Sends captured request and page data as JSON over HTTP to a plugin address held in one volatile
 * field. openChannel sets the address, isHackChannelAccess reports whether one is set, and both
 * post methods go through post, which does nothing while no address is set. Any send failure
 * clears the address, so after a failure nothing more is sent until openChannel runs again.
 */
package com.qx1024.hackclient.hack;

import com.google.gson.Gson;
import com.qx1024.hackclient.debug.HackLog;
import com.qx1024.hackclient.hack.bean.ActivityHackPostBean;
import com.qx1024.hackclient.hack.bean.HackPostBean;
import com.qx1024.hackclient.hack.bean.HttpHackPostBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 调试通道：把采集到的请求与页面数据发给电脑端插件。通道地址来自扫描插件的二维码（host:port），
 * 或 adb reverse 后的本机端口；发送失败即关闭通道.
 */
public class HackServiceManager {

    private static final String TAG = HackServiceManager.class.getSimpleName();
    private static final HackServiceManager hackServiceManager = new HackServiceManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Null means closed; it is written from the caller's thread and cleared from OkHttp's callback
     * thread, which is why it is volatile.
     */
    private volatile String channelUrl;

    private HackServiceManager() {
    }

    public static HackServiceManager getHackServiceManager() {
        return hackServiceManager;
    }

    /**
     * Points the channel at the plugin listening on host:port.
     */
    public void openChannel(String host, int port) {
        channelUrl = "http://" + host + ":" + port + "/";
        HackLog.i(TAG, "channel open " + channelUrl);
    }

    public boolean isHackChannelAccess() {
        return channelUrl != null;
    }

    public void postHttpData(HttpHackPostBean httpHackPostBean) {
        post(httpHackPostBean);
    }

    public void postActivityData(ActivityHackPostBean activityHackPostBean) {
        post(activityHackPostBean);
    }

    /**
     * Sends the bean as the form field "data" holding its JSON, off the calling thread.
     */
    private void post(HackPostBean bean) {
        // Read once, so the null check, the request and the failure check all use the same address
        // even if another thread changes the field meanwhile.
        final String url = channelUrl;
        if (url == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(new FormBody.Builder().add("data", gson.toJson(bean)).build())
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads, so post returns at once and the
        // callbacks arrive later on another thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HackLog.e(TAG, "channel closed: " + e.getMessage());
                // Only a failure for the current address closes the channel; if openChannel
                // pointed it elsewhere in the meantime, the new address stays.
                if (url.equals(channelUrl)) {
                    channelUrl = null;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read; closing the response releases its connection.
                response.close();
            }
        });
    }
}
