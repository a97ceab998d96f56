/*
 * Has no fields, so creating and posting an instance is the whole message.
 */
package com.qx1024.userofeasyhousing.event;

/**
 *  修改价格成功
 */

public class HousePriceUpdateEvent {
    public HousePriceUpdateEvent() {
    }
}
