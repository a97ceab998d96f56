/*
 * Holds the house details step of a listing: a string map of request parameters, the floor-plan
 * image path and a list of ImageBean pictures. Java serialization of this bean also depends on the
 * runtime classes of the map and the list being serializable.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布房源房屋信息
 */
public class AddHusMsgPreferDataBean implements Serializable {

    private Map<String, String> postParm ;
    private String husStylePath;///房型图本地路径
    /**
     * Starts as an empty list, but the three-argument constructor and the setter can replace it
     * with null.
     */
    private List<ImageBean> imgDatas=new ArrayList<>();

    public AddHusMsgPreferDataBean(){}
    public AddHusMsgPreferDataBean(Map<String, String> postParm, String husStylePath, List<ImageBean> imgDatas) {
        this.postParm = postParm;
        this.husStylePath = husStylePath;
        this.imgDatas = imgDatas;
    }

    public Map<String, String> getPostParm() {
        return postParm;
    }

    public void setPostParm(Map<String, String> postParm) {
        this.postParm = postParm;
    }

    public String getHusStylePath() {
        return husStylePath;
    }

    public void setHusStylePath(String husStylePath) {
        this.husStylePath = husStylePath;
    }

    public List<ImageBean> getImgDatas() {
        return imgDatas;
    }

    public void setImgDatas(List<ImageBean> imgDatas) {
        this.imgDatas = imgDatas;
    }

    @Override
    public String toString() {
        // Embeds the map's and the list's own toString output.
        return "AddHusMsgPreferDataBean{" +
                "postParm=" + postParm +
                ", husStylePath='" + husStylePath + '\'' +
                ", imgDatas=" + imgDatas +
                '}';
    }
}
