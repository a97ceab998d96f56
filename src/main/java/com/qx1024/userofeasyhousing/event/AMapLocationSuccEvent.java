package com.qx1024.userofeasyhousing.event;

/**
 *  定位成功事件
 */

public class AMapLocationSuccEvent {
}
