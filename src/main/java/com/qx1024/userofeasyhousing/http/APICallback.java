package com.qx1024.userofeasyhousing.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.qx1024.hackclient.hack.bean.HttpHackPostBean;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 封装retrofit返回请求: parses the reply text into an APIResponse and tells the listener (the flow
 * is APIReply's).
 */
public class APICallback<T> extends APIReply<T> {

    private OnResposeListener mOnResposeListener;
    private OnCheckResponseListener mOnCheckResponseListener;
    /**
     * When set, data.list is parsed again into this type (the callers cast it to List<X>).
     */
    private Type objectType;

    /**
     * Whole-valued doubles are written as longs, so the re-parse of data.list sees 3 where an
     * integer field expects it, not 3.0.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                @Override
                public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                    if (src == src.longValue())
                        return new JsonPrimitive(src.longValue());
                    return new JsonPrimitive(src);
                }
            })
            .create();

    public APICallback(OnResposeListener onResposeListener, int tag) {
        super(onResposeListener, tag);
        this.mOnResposeListener = onResposeListener;
    }

    public APICallback(OnResposeListener onResposeListener, Type objectType, int tag) {
        this(onResposeListener, tag);
        this.objectType = objectType;
    }

    public APICallback(OnResposeListener onResposeListener, OnCheckResponseListener onCheckResponseListener, int tag) {
        this(onResposeListener, tag);
        this.mOnCheckResponseListener = onCheckResponseListener;
    }

    @Override
    int read(String body) {
        APIResponse apiResponse = gson.fromJson(body, APIResponse.class);
        if (apiResponse == null) {
            return 2;
        }
        if (apiResponse.status != 0) {
            // Both listeners hear of a refused request; the check listener also gets the
            // reply's data.
            refused(apiResponse.msg, apiResponse.status);
            if (mOnCheckResponseListener != null) {
                mOnCheckResponseListener.OnErrorData(apiResponse, apiResponse.msg, apiResponse.status, tag);
            }
            return 1;
        }
        if (objectType != null && apiResponse.data != null && apiResponse.data.list != null) {
            apiResponse.data.list = gson.fromJson(gson.toJson(apiResponse.data.list), objectType);
        }
        mOnResposeListener.OnSuccessData(apiResponse, tag);
        return 0;
    }

    // 请求接口，回调添加
    public interface OnResposeListener extends APIReply.Listener {

        /**
         * OnSuccessData when the server return the result code = 0
         */
        void OnSuccessData(APIResponse apiResponse, Integer tag);
    }

    /**
     * 校验接口: hears a non-zero status together with the whole reply.
     */
    public interface OnCheckResponseListener {
        void OnErrorData(APIResponse response, String showText, int resultType, Integer tag);
    }

    /**
     * A map with a single "data" entry holding the bean serialized to JSON by Gson. Both fields are
     * kept, but they are read only in the constructor.
     */
    static class HackPostDataMap extends HashMap<String, String> {
        final APICallback apiCallback;
        final HttpHackPostBean finalHttpHackPostBean;

        HackPostDataMap(APICallback apicallback, HttpHackPostBean httphackpostbean) {
          super();
            this.apiCallback = apicallback;
            this.finalHttpHackPostBean = httphackpostbean;
            put("data", new Gson().toJson(finalHttpHackPostBean));
        }
    }
}
