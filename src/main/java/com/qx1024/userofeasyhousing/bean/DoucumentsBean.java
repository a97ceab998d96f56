/*
 * Wraps a single list of DocumentItemBean entries, which stays null until set.
 */
package com.qx1024.userofeasyhousing.bean;

import java.util.List;

/**
 * 数据埋点字词解释
 */
public class DoucumentsBean {

    List<DocumentItemBean> body ;

    public List<DocumentItemBean> getBody() {
        return body;
    }

    public void setBody(List<DocumentItemBean> body) {
        this.body = body;
    }
}
