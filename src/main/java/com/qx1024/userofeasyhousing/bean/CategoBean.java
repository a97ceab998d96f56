/*
 * Holds one navigation column's name, set once in the constructor.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 导航栏的一个栏目。
 */
public class CategoBean {
    private String name;

    public CategoBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
