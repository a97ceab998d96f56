/*
 * Serializable base of consultation entries holding an id and a title. The package-private
 * constructor lets CommonQuesBean set both when it copies an entry.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 咨询条目。
 */
public class ConsulteBigTitleBean implements Serializable {
    private int id;
    private String title;

    public ConsulteBigTitleBean() {
    }

    ConsulteBigTitleBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
