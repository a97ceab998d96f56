/*
 * Holds one picture upload job, identified by key, for either a single ImageBean or a list of
 * them. Whichever constructor is used sets single and fills only the matching field, leaving the
 * other null. Callers check isSingle to choose between getImageBean and getDatas. setSingle
 * changes the flag alone and moves no data between the fields.
 */
package com.qx1024.userofeasyhousing.activity.component.uploadhus;

import com.qx1024.userofeasyhousing.bean.ImageBean;

import java.util.List;

public class PicUploadTask {
    private ImageBean imageBean;
    private List<ImageBean> datas;
    private String key;
    private boolean single;
    public String getKey() {
        return key;
    }

    public PicUploadTask(ImageBean imageBean, String key) {
        single = true;
        this.key = key;
        this.imageBean = imageBean;
    }

    public PicUploadTask(List<ImageBean> datas, String key) {
        single = false;
        this.key = key;
        this.datas = datas;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public ImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public List<ImageBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ImageBean> datas) {
        this.datas = datas;
    }
}
