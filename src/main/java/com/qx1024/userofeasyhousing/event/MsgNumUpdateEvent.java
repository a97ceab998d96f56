/*
 * Carries an unread message count, fixed at construction and read back through getUnReadMsgNum.
 */
package com.qx1024.userofeasyhousing.event;

public class MsgNumUpdateEvent {
    private int unReadMsgNum;

    public MsgNumUpdateEvent(int unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }

    public int getUnReadMsgNum() {
        return unReadMsgNum;
    }
}
