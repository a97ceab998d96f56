/*
 * Pairs one viewing (lock-opening) record, which carries the house, with the user's remark on that
 * house.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 我的看房记录。
 */
public class UserScanHouseBean implements Serializable {
    private HusLookOpenBean lockOpenLog;//看房（开锁）记录，带房源
    private HouseRemarkBean houseRemark;

    public HusLookOpenBean getLockOpenLog() {
        return lockOpenLog;
    }

    public HouseRemarkBean getHouseRemark() {
        return houseRemark;
    }
}
