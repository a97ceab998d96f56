/*
 * Serializable option for an open-house time slot. It holds the house number and title, start
 * time, weekday, booking count and disabled and selected flags. The getters and setters pass
 * values through unchanged and do no validation.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

public class OHHOptionsBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
     * changes to the class; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 102L;
    private String houseNo;//房源编号
    private String startTime;// yyyy-MM-dd HH:mm:ss
    private boolean disabled;//是否不可选
    private boolean selected;//是否选中
    private int bookingsCount;//开放日时间对应的预约数
    private String week;//星期
    private String houseTitle;//房源标题

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBookingsCount() {
        return bookingsCount;
    }

    public void setBookingsCount(int bookingsCount) {
        this.bookingsCount = bookingsCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getHouseTitle() {
        return houseTitle;
    }

    public void setHouseTitle(String houseTitle) {
        this.houseTitle = houseTitle;
    }

    @Override
    public String toString() {
        // Includes houseNo, startTime, both flags and the count but leaves out week and
        // houseTitle; the prefix before the class name is literal text.
        return "2222OHHOptionsBean{" +
                "houseNo='" + houseNo + '\'' +
                ", startTime='" + startTime + '\'' +
                ", disabled=" + disabled +
                ", selected=" + selected +
                ", bookingsCount=" + bookingsCount +
                '}';
    }
}
