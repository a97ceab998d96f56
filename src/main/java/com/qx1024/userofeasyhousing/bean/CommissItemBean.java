/*
 * Holds two display strings for one discount tier, both fixed at construction and without setters.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 推广折扣的一档。
 */
public class CommissItemBean {
    private String title;//人数范围
    private String content;//折扣

    public CommissItemBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
