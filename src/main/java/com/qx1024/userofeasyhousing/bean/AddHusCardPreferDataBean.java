/*
 * Holds the picture paths gathered for a property listing: two certificate pictures, the owner ID
 * card front and back, an agent card picture and a seller ID card pair, plus an int sellRole. The
 * three constructors fill different subsets of these fields, and any field a constructor does not
 * take stays null until its setter is called. getHusCardPic is the only method that does more than
 * store or return a value. It turns the two certificate strings into ImageBean entries, and its
 * private helper chooses between the remote and local form for each one.
 */
package com.qx1024.userofeasyhousing.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布房源图片信息和证件照
 */
public class AddHusCardPreferDataBean implements Serializable {

    private  int sellRole;
    private String husCardPic1;
    private String husCardPic2;
    private String ownerCardF,ownerCardB;///业主身份证正反面
    private String handleCardPic;///经办人身份证图片
    private String sellIDCardPicF,sellIDCardPicB;

    /**
     * The agent picture and both seller ID card paths stay null here.
     */
    public AddHusCardPreferDataBean(int sellRole, String husCardPic1, String husCardPic2, String ownerCardF, String ownerCardB) {
        this.sellRole = sellRole;
        this.husCardPic1 = husCardPic1;
        this.husCardPic2 = husCardPic2;
        this.ownerCardF = ownerCardF;
        this.ownerCardB = ownerCardB;
    }

    /**
     * 包含證件照的
     */
    public AddHusCardPreferDataBean(int sellRole, String husCardPic1, String husCardPic2, String ownerCardF, String ownerCardB,String handleCardPic,String sellIDCardPicF,String sellIDCardPicB) {
        this.sellRole = sellRole;
        this.husCardPic1 = husCardPic1;
        this.husCardPic2 = husCardPic2;
        this.ownerCardF = ownerCardF;
        this.ownerCardB = ownerCardB;
        this.handleCardPic=handleCardPic;
        this.sellIDCardPicF=sellIDCardPicF;
        this.sellIDCardPicB=sellIDCardPicB;
    }

    /**
     * All picture paths stay null, so getHusCardPic returns an empty list until the certificate
     * setters are called.
     */
    public AddHusCardPreferDataBean(int sellRole) {
        this.sellRole = sellRole;
    }

    public int getSellRole() {
        return sellRole;
    }

    public void setSellRole(int sellRole) {
        this.sellRole = sellRole;
    }

    public List<ImageBean> getHusCardPic() {
        List<ImageBean> husCardPics = new ArrayList<>();
        addHusCard(husCardPic1, husCardPics);
        addHusCard(husCardPic2, husCardPics);
        return husCardPics;
    }

    private void addHusCard(String pic, List<ImageBean> target) {
        // TextUtils.isEmpty is true for both null and "", so such a path adds nothing to the list.
        if (!TextUtils.isEmpty(pic)) {

            if (pic.startsWith("http://") || pic.startsWith("https://")) {
                ///是网络数据
                ImageBean data = new ImageBean();
                // A remote picture is built with the no-argument constructor and only its URL is
                // set.
                data.setPicUrl(pic);
                target.add(data);
            } else {///本地数据
                // A local path goes to ImageBean's one-argument constructor instead of setPicUrl.
                ImageBean data = new ImageBean(pic);
                target.add(data);
            }
        }
    }

    public String getHusCardPic1() {
        return husCardPic1;
    }

    public void setHusCardPic1(String husCardPic1) {
        this.husCardPic1 = husCardPic1;
    }

    public String getHusCardPic2() {
        return husCardPic2;
    }

    public void setHusCardPic2(String husCardPic2) {
        this.husCardPic2 = husCardPic2;
    }

    public String getOwnerCardF() {
        return ownerCardF;
    }

    public void setOwnerCardF(String ownerCardF) {
        this.ownerCardF = ownerCardF;
    }

    public String getOwnerCardB() {
        return ownerCardB;
    }

    public void setOwnerCardB(String ownerCardB) {
        this.ownerCardB = ownerCardB;
    }

    public String getHandleCardPic() {
        return handleCardPic;
    }

    public void setHandleCardPic(String handleCardPic) {
        this.handleCardPic = handleCardPic;
    }

    public String getSellIDCardPicF() {
        return sellIDCardPicF;
    }

    public void setSellIDCardPicF(String sellIDCardPicF) {
        this.sellIDCardPicF = sellIDCardPicF;
    }

    public String getSellIDCardPicB() {
        return sellIDCardPicB;
    }

    public void setSellIDCardPicB(String sellIDCardPicB) {
        this.sellIDCardPicB = sellIDCardPicB;
    }

}
