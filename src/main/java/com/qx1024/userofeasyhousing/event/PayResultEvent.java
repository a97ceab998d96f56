/*
 * Reports whether a payment of a given type succeeded, with both values fixed when the event is
 * built.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 支付结果 事件（type 见 PayBaseActivity.WEI_PAY）
 */
public class PayResultEvent {
    private int type;
    private boolean success;

    public PayResultEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
