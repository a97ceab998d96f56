package com.qx1024.userofeasyhousing.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The APICallback flow (APIReply's) for replies whose data is a plain JSON object (APIResponse2),
 * read by the listener key by key. Keep at most three anonymous classes here: the file
 * APICallback2$4.java takes the name of a fourth.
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
}
