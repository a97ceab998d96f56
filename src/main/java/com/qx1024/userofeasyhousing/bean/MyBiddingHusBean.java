/*
 * Pairs a house with the bid made on it and adds three UI flags for a list item: animation
 * playing, cancel actions expanded, and selected. The setters store the given objects by
 * reference, so changes through getHouse or getHouseBuy act on the same instances. All flags start
 * false.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 我出价的房源
 */
public class MyBiddingHusBean {

    private HouseBean house;                /** 出价的房源 **/
    private MyBidBuyBean houseBuy;          /** 出价的价格 **/

    private boolean playAnim;               /** 是否正在播放动画 **/
    private boolean cancleOpen;             /** 展开取消操作 **/
    private boolean select;                 /** 是否选中 **/

    public MyBidBuyBean getHouseBuy() {
        return houseBuy;
    }

    public void setHouseBuy(MyBidBuyBean houseBuy) {
        this.houseBuy = houseBuy;
    }

    public boolean isCancleOpen() {
        return cancleOpen;
    }

    public void setCancleOpen(boolean cancleOpen) {
        this.cancleOpen = cancleOpen;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isPlayAnim() {
        return playAnim;
    }

    public void setPlayAnim(boolean playAnim) {
        this.playAnim = playAnim;
    }

    public HouseBean getHouse() {
        return house;
    }

    public void setHouse(HouseBean house) {
        this.house = house;
    }
}
