package com.qx1024.userofeasyhousing.event;

/**
 * 竞价个人里表删除后 界面里表删除最后一条数据事件
 */

public class DeleteBiddingListVeryDoneEvent {
}
