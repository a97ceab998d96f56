/*
 * Serializable record of a single viewing sign-in. It holds its own and related ids, the L and R
 * values and the user, coordinates, start, end and estimated times, how the sign-in was made, and
 * which house position applies. It also holds a lock code and a nested HouseBean. Every method is
 * a plain getter or setter with no checks. Callers are therefore responsible for keeping related
 * values consistent.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

public class HusLookOpenBean implements Serializable {
    private int status;
    private String updateTime;//纯文字，更新时间
    private String createTime;//纯文字，创建时间
    private int id;//纯数字，id值
    private int lookHouseId; // 纯数字，看房id
    private int L;//纯数字，离开
    private int R; // 纯数字，到达
    private int userId;//纯数字，用户
    /**
     * Held as a double, not as text.
     */
    private double longitude; // 纯文字，经度
    private double latitude; // 纯文字，纬度
    private String startTime;//纯文字，签到时间
    private String endTime;//纯文字，签到时间
    private String estimatedTime;//纯文字，预计签到时间
    /**
     * Values outside the listed codes are stored as given, because the setter does no validation;
     * houseType below behaves the same way.
     */
    private int signType; // 纯数字，签到方式（1.员工2.客户3.锁）
    private int houseType; // 纯数字，房源位置（1.房源实际位置2.启用授权位置）

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    private String lockCode;

    /**
     * houseId and the nested house are set independently; nothing here keeps house.getId() equal
     * to houseId.
     */
    private int houseId;
    /**
     * Null until setHouse is called, so callers must check before reading fields of the nested
     * listing.
     */
    private HouseBean house;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    public int getHouseType() {
        return houseType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setL(int L) {
        this.L = L;
    }

    public int getL() {
        return L;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setR(int R) {
        this.R = R;
    }

    public int getR() {
        return R;
    }

    public void setLookHouseId(int lookHouseId) {
        this.lookHouseId = lookHouseId;
    }

    public int getLookHouseId() {
        return lookHouseId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getSignType() {
        return signType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public HouseBean getHouse() {
        return house;
    }

    public void setHouse(HouseBean house) {
        this.house = house;
    }

}
