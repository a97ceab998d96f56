/*
 * Holds one price in a scrolling display and whether it is the highlighted one, both fixed at
 * construction.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 滚动显示的一个价格，active 时高亮。
 */
public class TextPlayBean {
    private boolean active;
    private double price;

    public TextPlayBean(boolean active, double price) {
        this.active = active;
        this.price = price;
    }

    public boolean isActive() {
        return active;
    }

    public double getPrice() {
        return price;
    }
}
