package com.qx1024.userofeasyhousing.bean;

/**
 * 支付成功的通知事件，不带数据
 */
public class PaybackSuccessEvent {
}
