/*
 * Classifies a record as one of two result kinds and shapes its display fields by that kind.
 * getOverType derives the kind on first use and caches it: a positive houseId means house,
 * otherwise a positive id means task, otherwise it stays 0. The title, content, code, number and
 * user-type getters return task fields only for the task kind. For other kinds they fall back to
 * the house title, null, empty strings or 0.
 */
package com.qx1024.userofeasyhousing.bean;

import android.text.TextUtils;

public class JudgeOverBean {

    private static final int OVER_HOUSE=10;//房源结束
    private static final int OVER_TASK=20;//任务看房结束

    private int houseId;
    private int id;
    private int userType;
    private String houseTitle;
    private String code;
    private String number;
    private String title;
    private boolean isOwner;


    public void createTitle() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // In the task case, a null or empty title falls back to number; every other kind shows
        // houseTitle.
        if (getOverType() == OVER_TASK) {
            if (TextUtils.isEmpty(title)) {
                return number;
            } else {
                return title;
            }
        } else {
            return houseTitle;
        }
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getHouseTitle() {
        return houseTitle;
    }

    public void setHouseTitle(String houseTitle) {
        this.houseTitle = houseTitle;
    }

    public String getContent() {
        if (getOverType() == OVER_TASK) {
            return createTime;
        } else {
            return null;
        }
    }


    public String getCode() {
        // For the house kind or an undetermined kind, an empty string is returned instead of null,
        // so callers can use the value without a null check.
        return getOverType() == OVER_TASK ? code : "";
    }
    public String getNumber() {
        return getOverType() == OVER_TASK ? number : "";
    }

    public int getUserType() {
        return getOverType() == OVER_TASK ? userType : 0;
    }

    private String createTime;

    public int getOverType() {
        // Derivation runs only while the type is 0. A value from setOverType or an earlier call
        // sticks, so changing houseId or id later does not re-derive it. For example, houseId 0
        // and id 7 give 20, and both ids 0 leave 0.
        if (overType == 0) {
            if (houseId > 0) {
                overType = OVER_HOUSE;
            } else if (id > 0) {
                overType = OVER_TASK;
            }
        }
        return overType;
    }

    public void setOverType(int overType) {
        this.overType = overType;
    }

    private int overType;


    public void setNumber(String number) {
        this.number = number;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
