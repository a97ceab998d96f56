/*
 * Carries no data, so subscribers react to the type alone.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 顶置缴费成功消息
 */
public class HusTopChargeSuccessEvent {
    public HusTopChargeSuccessEvent() {

    }
}
