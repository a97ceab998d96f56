package com.qx1024.userofeasyhousing.bean;

/**
 * 我的房源的成交信息（HouseBean.map），即 HusDealRecodeBean。
 */
public class HouseBuyRecodeBean extends HusDealRecodeBean {
}
