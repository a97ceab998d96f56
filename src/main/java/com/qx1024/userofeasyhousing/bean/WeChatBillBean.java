/*
 * Holds the parameters returned when a WeChat Pay order is placed, which the app passes on to
 * start the payment.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 微信支付下单返回的参数（data.payInfoWechat）。
 */
public class WeChatBillBean implements Serializable {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * A long, unlike the other fields, which are strings, so it needs converting wherever text is
     * expected.
     */
    private long timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
