package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 开放日当前选中的对象（没有调用方读取其内容）。
 */
public class OHHSelectedBean implements Serializable {
}
