/*
 * Holds a house number and title; the fields have no accessors.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 按houseTitle合并后的house对象信息
 */
public class OHHhouseBean {
    private String houseNo;
    private String houseTitle;
}
