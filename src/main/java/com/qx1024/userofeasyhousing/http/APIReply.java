package com.qx1024.userofeasyhousing.http;

import android.os.Handler;

import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply flow APICallback and APICallback2 share. resultType 0 is success (status 0), 1 a
 * non-zero status, 2 an HTTP or transport failure; onFinishData always comes last.
 */
public abstract class APIReply<T> implements Callback<T> {

    private final Listener listener;
    final Integer tag;

    APIReply(Listener listener, int tag) {
        this.listener = listener;
        this.tag = tag;
    }

    /** Reads the text of an HTTP 200 reply and tells of a success or a refusal: 0, 1, or 2 when there is none. */
    abstract int read(String body);

    /** A non-zero status: the dialog is closed and the listener hears it. */
    int refused(String msg, int status) {
        DialogUtil.cancle();
        listener.OnErrorData(msg, status, tag);
        return 1;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int resultType = response.code() == 200 ? read(String.valueOf(response.body())) : 2;
        if (resultType == 2) {
            DialogUtil.cancle();
            listener.OnFailureData(String.valueOf(response.code()), tag);
        }

        if (call != null) {
            call.cancel();
        }
        listener.onFinishData(tag, resultType);
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        DialogUtil.cancle();
        // Failure and finish (resultType 2) are delivered 200 ms later, after the dialog is closed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listener.OnFailureData(t.getMessage(), tag);
                listener.onFinishData(tag, 2);
            }
        }, 200);
    }

    /** What the listeners of both replies hear besides a success. */
    public interface Listener {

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
}
