/*
 * Holds no data; a receiver only learns that it was posted.
 */
package com.qx1024.userofeasyhousing.event;

/**
 *  房源上传完成
 */

public class HouseUploadFinishEvent {
    public HouseUploadFinishEvent() {
    }
}
