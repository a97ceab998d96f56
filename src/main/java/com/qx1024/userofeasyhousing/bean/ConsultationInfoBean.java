/*
 * Serializable holder for one consultation's detail text, read through its getter.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 咨询详情。
 */
public class ConsultationInfoBean implements Serializable {
    private String content;//HTML

    public String getContent() {
        return content;
    }
}
