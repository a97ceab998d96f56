/*
 * One section of an agreement document: a title, a point string and a list of paragraphs, all read
 * through getters.
 */
package com.qx1024.userofeasyhousing.bean;

import java.util.List;

/**
 * 协议文档的一节（DoucumentsBean.body）。
 */
public class DocumentItemBean {
    private String title;
    private String point;
    private List<String> sections;//段落

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }

    public List<String> getSections() {
        return sections;
    }
}
