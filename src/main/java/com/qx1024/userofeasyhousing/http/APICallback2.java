package com.qx1024.userofeasyhousing.http;

import com.google.gson.Gson;
import com.qx1024.hackclient.hack.bean.HttpHackPostBean;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The APICallback flow (APIReply's) for replies whose data is a plain JSON object (APIResponse2),
 * read by the listener key by key.
 */
public class APICallback2<T> extends APIReply<T> {

    private OnResposeListener mOnResposeListener;

    public APICallback2(OnResposeListener onResposeListener, int tag) {
        super(onResposeListener, tag);
        this.mOnResposeListener = onResposeListener;
    }

    /**
     * The type only names what data holds; data stays raw JSON for the listener.
     */
    public APICallback2(OnResposeListener onResposeListener, Type objectType, int tag) {
        this(onResposeListener, tag);
    }

    @Override
    int read(String body) {
        APIResponse2 apiResponse = new Gson().fromJson(body, APIResponse2.class);
        if (apiResponse == null) {
            return 2;
        }
        if (apiResponse.status != 0) {
            return refused(apiResponse.msg, apiResponse.status);
        }
        mOnResposeListener.OnSuccessData(apiResponse, tag);
        return 0;
    }

    // 请求接口，回调添加
    public interface OnResposeListener extends APIReply.Listener {

        void OnSuccessData(APIResponse2 apiResponse, Integer tag);
    }

    /**
     * A map with a single "data" entry holding the bean serialized to JSON by Gson. Both fields are
     * kept, but they are read only in the constructor.
     */
    static class HackPostDataMap extends HashMap<String, String> {
        final APICallback2 apiCallback2;
        final HttpHackPostBean finalHttpHackPostBean;

        HackPostDataMap(APICallback2 apicallback2, HttpHackPostBean httphackpostbean) {
          super();
            this.apiCallback2 = apicallback2;
            this.finalHttpHackPostBean = httphackpostbean;
            put("data", new Gson().toJson(finalHttpHackPostBean));
        }
    }
}
