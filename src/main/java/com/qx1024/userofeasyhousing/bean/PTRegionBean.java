package com.qx1024.userofeasyhousing.bean;

/**
 * 区域下的街道（PTCityBean.region）。
 */
public class PTRegionBean extends PTCityBean {
}
