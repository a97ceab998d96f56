/*
 * Serializable item of the concern list. It carries the server's record id and the house, plus
 * three state flags with setters: selection, cancel mode opened, and whether the expand animation
 * plays. Only the flags can change after creation.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 关注/收藏的房源。id 是关注（收藏）记录的id，删除时回传。
 */
public class ConcernHouseBean implements Serializable {
    private int id;
    private HouseBean house;
    private boolean select;//列表选中状态
    private boolean cancleOpen;//取消模式展开
    private boolean playAnim;//是否播放展开动画

    public int getId() {
        return id;
    }

    public HouseBean getHouse() {
        return house;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCancleOpen() {
        return cancleOpen;
    }

    public void setCancleOpen(boolean cancleOpen) {
        this.cancleOpen = cancleOpen;
    }

    public boolean isPlayAnim() {
        return playAnim;
    }

    public void setPlayAnim(boolean playAnim) {
        this.playAnim = playAnim;
    }
}
