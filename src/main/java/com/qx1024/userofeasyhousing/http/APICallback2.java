package com.qx1024.userofeasyhousing.http;

import android.os.Handler;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The APICallback flow for replies whose data is a plain JSON object (APIResponse2), read by the
 * listener key by key. Keep at most three anonymous classes here: the file APICallback2$4.java
 * takes the name of a fourth.
 */
public class APICallback2<T> implements Callback<T> {

    private OnResposeListener mOnResposeListener;
    private Integer tag;

    public APICallback2(OnResposeListener onResposeListener, int tag) {
        this.mOnResposeListener = onResposeListener;
        this.tag = tag;
    }

    /**
     * The type only names what data holds; data stays raw JSON for the listener.
     */
    public APICallback2(OnResposeListener onResposeListener, Type objectType, int tag) {
        this(onResposeListener, tag);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int resultType = 0;
        APIResponse2 apiResponse = response.code() == 200 ? new Gson().fromJson(String.valueOf(response.body()), APIResponse2.class) : null;
        if (apiResponse != null) {
            if (apiResponse.status == 0) {
                mOnResposeListener.OnSuccessData(apiResponse, tag);
            } else {
                DialogUtil.cancle();
                resultType = 1;
                mOnResposeListener.OnErrorData(apiResponse.msg, apiResponse.status, tag);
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
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mOnResposeListener.OnFailureData(t.getMessage(), tag);
                mOnResposeListener.onFinishData(tag, 2);
            }
        }, 200);
    }

    // 请求接口，回调添加
    public interface OnResposeListener {

        void OnSuccessData(APIResponse2 apiResponse, Integer tag);

        void OnErrorData(String msg, int statue, Integer tag);

        void OnFailureData(String errMsg, Integer tag);

        void onFinishData(Integer tag, int resultType);
    }
}
