/*
 * Describes one message-category entry: an icon resource, a title and the message type it opens.
 * All three are fixed at construction.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 消息分类入口。
 */
public class MsgHeaderItemBean implements Serializable {
    /**
     * An Android resource id for the icon drawable, not an image itself.
     */
    private int res;//图标
    private String title;
    private int type;//消息类型

    public MsgHeaderItemBean(int res, String title, int type) {
        this.res = res;
        this.title = title;
        this.type = type;
    }

    public int getRes() {
        return res;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
