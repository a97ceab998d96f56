package com.qx1024.userofeasyhousing.bean;

/**
 * HouseBeanToken、DoubleListToken、StringListToken(2) 的外部类，没有调用方读取其内容。
 */
public class HouseMulitBean {
}
