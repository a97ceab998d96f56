/*
 * Holds no data; the event type alone tells receivers what happened.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 已读事件 刷新本地未读消息数量
 */

public class MsgReadRefreshEvent {
    public MsgReadRefreshEvent() {
    }
}
