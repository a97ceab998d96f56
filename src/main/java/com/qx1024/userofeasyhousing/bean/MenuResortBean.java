/*
 * Holds one sort option for a menu: a display name, a selected flag and an integer type. Each
 * constructor fills only some fields and the rest keep Java defaults, so an option built from a
 * name and type starts unselected with false.
 */
package com.qx1024.userofeasyhousing.bean;

public class MenuResortBean {

    private boolean select;
    private String sortName;
    private int type;

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public MenuResortBean(String sortName, int type ){
        this.sortName = sortName;
        this.type = type;
    }

    public MenuResortBean(String sortName, boolean select ){
        this.sortName = sortName;
        this.select = select;
    }
    public MenuResortBean(String sortName ){
        this.sortName = sortName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
