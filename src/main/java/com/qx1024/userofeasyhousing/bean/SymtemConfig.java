/*
 * Holds system-wide numeric limits and settings, each preset with a default that stays in effect
 * until its setter replaces it. Only plain getters and setters exist, and no range is enforced, so
 * zero or negative values are stored as given. Because the defaults are field initializers, every
 * new instance starts with them.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 系统常量配置
 */
public class SymtemConfig {
    private int sellTotalNum = 2;           /** 可挂卖房源数目 **/
    /**
     * Default 3. LockTimingBean.createData takes its recheck delay, in minutes past the limit,
     * from a config getter with this same name, so changing this value moves the point where
     * needOverCheck starts.
     */
    private int sellLookNumByOP = 3;
    /**
     * userLoginNum and staffLoginNum share the default 90 but are stored and set separately.
     */
    private int userLoginNum = 90;           /** 用户移动端轮询时长 **/
    private int userImgNum = 10;             /** 用户移动端传图数目 **/
    private int lookImgNum = 3;
    private int imgSize = 200;              /** 传图的图片压缩size **/
    private int imgNum = 10;                /** 传图图片的数目 **/
    private int buyTotalNum = 5;            /** 出价的最大的房源数目 **/
    private int staffLoginNum = 90;         /** 员工轮询时长  **/
    private int staffImgNum = 10;           /** 员工传图的数目  **/
    private int houseDistance = 200;        /** 可上报定位的距离  **/
    private int exceedTime = 30;            /** 超出时间 **/
    private double exceedPrice = 1;         /** 超出费用 **/

    public int getExceedTime() {
        return exceedTime;
    }

    public void setExceedTime(int exceedTime) {
        this.exceedTime = exceedTime;
    }

    public double getExceedPrice() {
        return exceedPrice;
    }

    public void setExceedPrice(double exceedPrice) {
        this.exceedPrice = exceedPrice;
    }

    public void setSellTotalNum(int sellTotalNum) {
        this.sellTotalNum = sellTotalNum;
    }

    public int getSellTotalNum() {
        return sellTotalNum;
    }

    public void setSellLookNumByOP(int sellLookNumByOP) {
        this.sellLookNumByOP = sellLookNumByOP;
    }

    public int getSellLookNumByOP() {
        return sellLookNumByOP;
    }

    public void setUserLoginNum(int userLoginNum) {
        this.userLoginNum = userLoginNum;
    }

    public int getUserLoginNum() {
        return userLoginNum;
    }

    public void setUserImgNum(int userImgNum) {
        this.userImgNum = userImgNum;
    }

    public int getUserImgNum() {
        return userImgNum;
    }

    public void setLookImgNum(int lookImgNum) {
        this.lookImgNum = lookImgNum;
    }

    public int getLookImgNum() {
        return lookImgNum;
    }

    public void setStaffImgNum(int staffImgNum) {
        this.staffImgNum = staffImgNum;
    }

    public int getStaffImgNum() {
        return staffImgNum;
    }

    public void setImgSize(int imgSize) {
        this.imgSize = imgSize;
    }

    public int getImgSize() {
        return imgSize;
    }

    public int getHouseDistance() {
        return houseDistance;
    }

    public void setHouseDistance(int houseDistance) {
        this.houseDistance = houseDistance;
    }

    public void setStaffLoginNum(int staffLoginNum) {
        this.staffLoginNum = staffLoginNum;
    }

    public int getStaffLoginNum() {
        return staffLoginNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setBuyTotalNum(int buyTotalNum) {
        this.buyTotalNum = buyTotalNum;
    }

    public int getBuyTotalNum() {
        return buyTotalNum;
    }
}
