/*
 * Adapts a Retrofit callback for APIMultiResponse into calls on an APICallback.OnResposeListener.
 * An HTTP 200 reply with status 0 can have its data re-typed to objectType; it is then wrapped as
 * the pojo of an APIResponse and passed to OnSuccessData. A non-zero status goes to OnErrorData,
 * and any other HTTP code goes to OnFailureData with the code as text. onFinishData follows on
 * every path with resultType 0, 1 or 2. Network failures are delivered after a 200 ms delay.
 */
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
 * 封装retrofit返回请求
 */
public class APIMultiCallback implements Callback<APIMultiResponse> {
    private static final String TAG = APIMultiCallback.class.getSimpleName();

    private APICallback.OnResposeListener mOnResposeListener;
    private Type objectType;

    /**
     * Writes whole-number doubles as integer literals, so 3.0 becomes 3 while 2.5 stays 2.5 in the
     * intermediate JSON used for re-typing.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                @Override
                public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                    // This is a numeric comparison after unboxing, and NaN never equals itself, so
                    // NaN stays a double.
                    if (src == src.longValue())
                        return new JsonPrimitive(src.longValue());
                    return new JsonPrimitive(src);
                }
            })
            .create();

    private Integer tag;

    public APIMultiCallback(APICallback.OnResposeListener onResposeListener, Type objectType, Integer tag){
        this.mOnResposeListener = onResposeListener;
        this.objectType = objectType;
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<APIMultiResponse> call, Response<APIMultiResponse> response) {

        // 0 means success, 1 means a non-zero server status and 2 means an HTTP or network
        // failure.
        int resultType = 0;
        // 请求成功执行
        if( response.code() == 200 ){
            int status = response.body().status;
            if(status == 0){
                if(objectType!=null){
                    // Converts whatever data holds into objectType by writing it to JSON and
                    // reading it back with the same Gson.
                    final String json = gson.toJson(response.body().data);
                    response.body().data=gson. fromJson(json,objectType);
                }

                APIResponse apiResponse = new APIResponse();
                apiResponse.pojo = response.body().data;
                apiResponse.status = response.body().status;
                apiResponse.msg = response.body().msg;

                mOnResposeListener.OnSuccessData(apiResponse,tag);

            }else{
                // Only the error paths close the dialog here; the success path leaves that to the
                // listener.
                DialogUtil.cancle();
                mOnResposeListener.OnErrorData(response.body().msg, response.body().status, tag);
                resultType = 1;
            }
        }else{
            resultType = 2;
            DialogUtil.cancle();
            mOnResposeListener.OnFailureData(String.valueOf(response.code()), tag);
        }

        if(call != null){
            call.cancel();
        }

        mOnResposeListener.onFinishData(tag,resultType);
    }

    @Override
    public void onFailure(Call<APIMultiResponse> call, final Throwable t) {
        DialogUtil.cancle();
        // new Handler() binds to the looper of the calling thread, and both callbacks then run
        // there in order, failure before finish.
        Handler handler = new Handler();

        Runnable runnable = new Runnable(){
            public void run() {
                mOnResposeListener.OnFailureData(t.getMessage(), tag);
                mOnResposeListener.onFinishData(tag,2);
            }
        };

        handler.postDelayed(runnable,200);
    }

    // 请求接口，回调添加
    public interface OnResposeListener {

        /**
         * OnSuccessData when the server return the result code = 0
         * @param apiResponse
         */
        void OnSuccessData(APIMultiResponse apiResponse, Integer tag);

        /**
         * OnErrorData when the server return a non-zero result code
         * @param errMsg
         */
        void OnErrorData(String errMsg, int errCode, Integer tag);


        /**
         * OnFailureData when the server return the result fail
         * @param errMsg
         */
        void OnFailureData(String errMsg, Integer tag);


        /**
         * The callback above calls APICallback.OnResposeListener, whose OnSuccessData takes an
         * APIResponse, not this nested interface.
         */
        void onFinishData(Integer tag, int resultType);
    }
}
