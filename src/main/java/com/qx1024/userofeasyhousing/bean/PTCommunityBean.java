package com.qx1024.userofeasyhousing.bean;

/**
 * 搜索得到的社区。
 */
public class PTCommunityBean extends PTCityBean {
}
