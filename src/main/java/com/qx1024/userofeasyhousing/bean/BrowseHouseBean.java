/*
 * One entry of the browse history. It pairs the raw browse record with the house it points to and
 * an optional house remark. It also exposes a display date that is derived from the record when
 * nothing has been set, and a flag for the first visible entry.
 */
package com.qx1024.userofeasyhousing.bean;

import android.text.TextUtils;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

public class BrowseHouseBean {

    private BrowseHouseItemBean browse;///浏览数据
    private HouseBean house;
    private HouseRemarkBean houseRemark;///足迹部分
    private String scanData;
    private boolean firstVisiable;

    public boolean isFirstVisiable() {
        return firstVisiable;
    }

    public void setFirstVisiable(boolean firstVisiable) {
        this.firstVisiable = firstVisiable;
    }


    public HouseRemarkBean getHouseRemark() {
        return houseRemark;
    }

    public void setHouseRemark(HouseRemarkBean houseRemark) {
        this.houseRemark = houseRemark;
    }

    /**
     * Computes the date lazily from browse.getUpdateTime through DateUtils.getSimpleMDTime and
     * caches the result. This needs browse to be non-null while scanData is empty. If the
     * formatter returns an empty string, the date is computed again on the next call.
     */
    public String getScanData() {
        if(TextUtils.isEmpty(scanData)){
            String temp=browse.getUpdateTime();
            scanData= DateUtils.getSimpleMDTime(temp);
        }
        return scanData;
    }

    /**
     * A value set here replaces the derived date, so the record's update time is no longer used
     * while it is non-empty.
     */
    public void setScanData(String scanData) {
        this.scanData = scanData;
    }

    public HouseBean getHouse() {
        return house;
    }

    public void setHouse(HouseBean house) {
        this.house = house;
    }

    public BrowseHouseItemBean getBrowse() {
        return browse;
    }

    public void setBrowse(BrowseHouseItemBean browse) {
        this.browse = browse;
    }
}
