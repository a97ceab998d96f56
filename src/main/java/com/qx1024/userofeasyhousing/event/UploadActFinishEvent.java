/*
 * Holds no data; posting an instance is the entire message.
 */
package com.qx1024.userofeasyhousing.event;

/**
 *  上传完成
 */

public class UploadActFinishEvent {
    public UploadActFinishEvent() {
    }
}
