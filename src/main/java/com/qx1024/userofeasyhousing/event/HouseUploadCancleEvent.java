/*
 * Field-less event, so its type alone carries the signal.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 放弃上传
 */

public class HouseUploadCancleEvent {
    public HouseUploadCancleEvent() {
    }
}
