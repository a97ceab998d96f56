/*
 * Holds one option of a filter menu, with its label, its range bounds and whether it is selected.
 * The constructor used decides which pair of bounds carries the range, and -1 stands for no limit.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 筛选菜单的一项。min/max 为整数范围，low/top 为小数范围（单价，整数预设也填入），-1 表示不限。
 */
public class MenuLayoutItemBean implements Serializable {
    private String name;
    private int min;
    private int max;
    private double low;
    private double top;
    private boolean select;

    public MenuLayoutItemBean(String name) {
        // Name only: it delegates with -1 and -1, so all four bounds, including low and top, mean
        // no limit.
        this(name, -1, -1);
    }

    /**
     * Integer range, with low and top copied from min and max. For example, min 50 and max 90 give
     * low 50.0 and top 90.0, so a caller can read either pair.
     */
    public MenuLayoutItemBean(String name, int min, int max) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.low = min;
        this.top = max;
    }

    /**
     * Decimal range, with min and max set to -1, so a caller reading the int pair sees no limit
     * even when low and top are set.
     */
    public MenuLayoutItemBean(String name, double low, double top) {
        this.name = name;
        this.min = -1;
        this.max = -1;
        this.low = low;
        this.top = top;
    }

    public String getName() {
        return name;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public double getLow() {
        return low;
    }

    public double getTop() {
        return top;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
