/*
 * Has no fields, so receiving an instance is the whole message.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 锁损失报备成功
 */

public class LockDemageReportSuccEvent {
    public LockDemageReportSuccEvent() {
    }
}
