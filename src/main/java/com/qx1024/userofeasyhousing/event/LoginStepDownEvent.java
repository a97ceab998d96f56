/*
 * Carries nothing; posting it is the whole signal.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 登录步骤完成事件
 */

public class LoginStepDownEvent {
    public LoginStepDownEvent() {
    }
}
