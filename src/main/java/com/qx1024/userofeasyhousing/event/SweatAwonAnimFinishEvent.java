/*
 * Has no fields, so only the arrival of the event matters.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 汗币动画完成
 */

public class SweatAwonAnimFinishEvent {
    public SweatAwonAnimFinishEvent() {
    }
}
