package com.qx1024.userofeasyhousing.bean;

/**
 * Per-city settings: three feature switches kept as strings (house-view payment, customer lock,
 * buying restriction), a fourth string for whether the house-view record list is shown, and
 * several prices. Each price is a double that reads 0.0 until its setter is called, so a missing
 * price cannot be told apart from one that is really zero. The class only stores and returns these
 * values, and it checks neither the flag strings nor the price ranges.
 */
public class CityConfigBean {

    /**
     * The flag values are plain strings, and nothing here limits which strings are allowed.
     */
    private String isHousePrice;///看房付费
    private String isHouseLock;///锁客功能
    private String restrictBuy;

    private double topPrice;///顶级推荐费用
    private double lookPrice;///看房费用
    private double lockPrice;///锁客费用
    private double cashPrice;///现金费用
    private String isLookHouseRecord;///是否显示看房记录列表
    private double lockNnloadPrice;///锁客卸载费用
    private double lockRentPrice;///租房锁客发布费用


    public String getIsLookHouseRecord() {
        return isLookHouseRecord;
    }

    public void setIsLookHouseRecord(String isLookHouseRecord) {
        this.isLookHouseRecord = isLookHouseRecord;
    }

    public double getLockNnloadPrice() {
        return lockNnloadPrice;
    }

    public void setLockNnloadPrice(double lockNnloadPrice) {
        this.lockNnloadPrice = lockNnloadPrice;
    }

    public double getLockRentPrice() {
        return lockRentPrice;
    }

    public void setLockRentPrice(double lockRentPrice) {
        this.lockRentPrice = lockRentPrice;
    }

    public String getIsHousePrice() {
        return isHousePrice;
    }

    public String getIsHouseLock() {
        return isHouseLock;
    }

    public void setIsHouseLock(String isHouseLock) {
        this.isHouseLock = isHouseLock;
    }

    public void setIsHousePrice(String isHousePrice) {
        this.isHousePrice = isHousePrice;
    }

    public double getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(double topPrice) {
        this.topPrice = topPrice;
    }

    public double getLookPrice() {
        return lookPrice;
    }

    public void setLookPrice(double lookPrice) {
        this.lookPrice = lookPrice;
    }

    public double getLockPrice() {
        return lockPrice;
    }

    public void setLockPrice(double lockPrice) {
        this.lockPrice = lockPrice;
    }

    public String getRestrictBuy() {
        return restrictBuy;
    }

    public void setRestrictBuy(String restrictBuy) {
        this.restrictBuy = restrictBuy;
    }

    public double getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(double cashPrice) {
        this.cashPrice = cashPrice;
    }
}
