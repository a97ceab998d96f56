/*
 * Holds one property-market news item as read from the server: title, cover, read count, times,
 * body text and an optional outside link.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 楼市资讯。
 */
public class HouseEstNews implements Serializable {
    private int id;
    private String title;
    private String cover;
    private int num;//阅读数
    private String createTime;
    private String updateTime;
    private String content;
    private String url;//外链，空则显示 content

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getNum() {
        return num;
    }

    /**
     * setNum is the only setter, so the read count is the one field a caller can change after the
     * item is parsed.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
