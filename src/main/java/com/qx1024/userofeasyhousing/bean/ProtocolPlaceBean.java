/*
 * Marks one coloured span of agreement text by start and end character positions and a colour int,
 * all fixed at construction.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 协议文字中一段着色的位置。
 */
public class ProtocolPlaceBean {
    private int start;
    private int end;
    private int color;

    public ProtocolPlaceBean(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }
}
