/*
 * Adds a list selection flag to a price entry; all price data comes from MyBidBuyBean.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 房源的一条报价：卖方挂牌价（houseSell/sellList）或买方出价（list/buyList/isBuy），即 MyBidBuyBean。
 */
public class RankPriceBean extends MyBidBuyBean {
    private boolean select;//列表选中状态

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
