/*
 * Carries a payment result. Only the int action is set by the constructor; the page, house id and
 * PayChildTask stay null or 0 until their setters run, so receivers must allow for unset values.
 * getHouseId and setHouseId read and write the field named targetHouseId.
 */
package com.qx1024.userofeasyhousing.event;

import com.qx1024.userofeasyhousing.activity.pay.PayChildActivity;

/**
 * 付款成功事件
 */
public class PayMarginResultSuccessEvent {
    private int intentAction;
    private String page;
    private int targetHouseId;
    private PayChildActivity.PayChildTask payChildTask;

    public PayMarginResultSuccessEvent(int action) {
        this.intentAction = action;
    }

    public int getIntentAction() {
        return intentAction;
    }

    public void setIntentAction(int intentAction) {
        this.intentAction = intentAction;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getHouseId() {
        return targetHouseId;
    }

    public void setHouseId(int houseId) {
        this.targetHouseId = houseId;
    }

    public PayChildActivity.PayChildTask getPayChildTask() {
        return payChildTask;
    }

    public void setPayChildTask(PayChildActivity.PayChildTask payChildTask) {
        this.payChildTask = payChildTask;
    }
}
