package com.qx1024.userofeasyhousing.http;

/**
 * A listener that carries a value from the request to its reply (a position, a code, a city);
 * callers override the parts they need.
 */
public class WebServiceCallback implements APICallback.OnResposeListener {

    private int var1;
    private String var2;

    public WebServiceCallback() {
    }

    public WebServiceCallback(int var1) {
        this.var1 = var1;
    }

    public WebServiceCallback(String var2) {
        this.var2 = var2;
    }

    public int getVar1() {
        return var1;
    }

    public String getVar2() {
        return var2;
    }

    /**
     * The step of a WebServiceLink chain this reply belongs to (the int given).
     */
    public int getPostPosition() {
        return var1;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
    }

    @Override
    public void OnErrorData(String msg, int statue, Integer tag) {
    }

    @Override
    public void OnFailureData(String errMsg, Integer tag) {
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
    }
}
