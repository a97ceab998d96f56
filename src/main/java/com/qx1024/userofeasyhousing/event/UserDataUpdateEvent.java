/*
 * Event with no fields of its own; any class name given is stored.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 用户资料更新后 事件
 */
public class UserDataUpdateEvent extends BaseEvent {

    public UserDataUpdateEvent() {
    }

    public UserDataUpdateEvent(String className) {
        this.className = className;
    }
}
