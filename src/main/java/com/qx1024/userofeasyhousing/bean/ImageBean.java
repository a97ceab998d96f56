/*
 * Serializable image record with a private source string and public isSelect and picUrl fields.
 * The no-arg constructor leaves all three null, and the other constructor sets only imgsrc.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imgsrc;
    public String isSelect;
    public String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public ImageBean(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public ImageBean() {
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

}
