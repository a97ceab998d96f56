package com.qx1024.userofeasyhousing.http;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 封装retrofit返回请求: parses the reply text into an APIResponse and tells the listener.
 * resultType 0 is success (status 0), 1 a non-zero status, 2 an HTTP or transport failure;
 * onFinishData always comes last. Keep at most three anonymous classes here: the file
 * APICallback$4.java takes the name of a fourth.
 */
public class APICallback<T> implements Callback<T> {

    private OnResposeListener mOnResposeListener;
    private OnCheckResponseListener mOnCheckResponseListener;
    /**
     * When set, data.list is parsed again into this type (the callers cast it to List<X>).
     */
    private Type objectType;
    private Integer tag;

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
        this.mOnResposeListener = onResposeListener;
        this.tag = tag;
    }

    public APICallback(OnResposeListener onResposeListener, Type objectType, int tag) {
        this.mOnResposeListener = onResposeListener;
        this.objectType = objectType;
        this.tag = tag;
    }

    public APICallback(OnResposeListener onResposeListener, OnCheckResponseListener onCheckResponseListener, int tag) {
        this.mOnResposeListener = onResposeListener;
        this.mOnCheckResponseListener = onCheckResponseListener;
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int resultType = 0;
        APIResponse apiResponse = response.code() == 200 ? gson.fromJson(String.valueOf(response.body()), APIResponse.class) : null;
        if (apiResponse != null) {
            if (apiResponse.status == 0) {
                if (objectType != null && apiResponse.data != null && apiResponse.data.list != null) {
                    apiResponse.data.list = gson.fromJson(gson.toJson(apiResponse.data.list), objectType);
                }
                mOnResposeListener.OnSuccessData(apiResponse, tag);
            } else {
                // Both listeners hear of a refused request; the check listener also gets the
                // reply's data.
                DialogUtil.cancle();
                resultType = 1;
                mOnResposeListener.OnErrorData(apiResponse.msg, apiResponse.status, tag);
                if (mOnCheckResponseListener != null) {
                    mOnCheckResponseListener.OnErrorData(apiResponse, apiResponse.msg, apiResponse.status, tag);
                }
            }
        } else {
            resultType = 2;
            mOnResposeListener.OnFailureData(String.valueOf(response.code()), tag);
        }

        if (call != null) {
            call.cancel();
        }
        mOnResposeListener.onFinishData(tag, resultType);
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        DialogUtil.cancle();
        // Failure and finish (resultType 2) are delivered 200 ms later, after the dialog is closed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mOnResposeListener.OnFailureData(t.getMessage(), tag);
                mOnResposeListener.onFinishData(tag, 2);
            }
        }, 200);
    }

    // 请求接口，回调添加
    public interface OnResposeListener {

        /**
         * OnSuccessData when the server return the result code = 0
         */
        void OnSuccessData(APIResponse apiResponse, Integer tag);

        /**
         * OnErrorData when the server return a non-zero result code
         */
        void OnErrorData(String msg, int statue, Integer tag);

        /**
         * OnFailureData when the request fails or the HTTP code is not 200
         */
        void OnFailureData(String errMsg, Integer tag);

        void onFinishData(Integer tag, int resultType);
    }

    /**
     * 校验接口: hears a non-zero status together with the whole reply.
     */
    public interface OnCheckResponseListener {
        void OnErrorData(APIResponse response, String showText, int resultType, Integer tag);
    }
}
