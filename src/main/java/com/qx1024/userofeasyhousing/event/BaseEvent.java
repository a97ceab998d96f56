/*
 * Base for events that record their sender's class name and Context; subclasses set both fields in
 * their constructors.
 */
package com.qx1024.userofeasyhousing.event;

import android.content.Context;

/**
 * 带发送方信息的事件：发送方的类名和 Context，接收方据此跳过自己发出的事件。
 */
public class BaseEvent {
    protected String className;
    protected Context context;

    public String getClassName() {
        return className;
    }

    public Context getContext() {
        return context;
    }
}
