/*
 * Holds one node of the city, district, street and community tree. It is used both to parse the
 * server's region data and as a row in the local xUtils table pt_city. pId links each node to its
 * parent, and region nests the streets under a node in parsed data. The region list and select
 * flag have no @Column, so they are not stored; a node read back from the table has a null street
 * list and is unselected.
 */
package com.qx1024.userofeasyhousing.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 城市/区域/街道/社区，服务器区域接口与本地数据库共用。
 */
@Table(name = "pt_city")
public class PTCityBean implements Serializable {
    /**
     * The server's id is the key and autoGen is false, so each region id maps to one row and the
     * id must be set before saving.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    /**
     * 0, the int default, is what a node gets when the data carries no parent id.
     */
    @Column(name = "pId")
    private int pId;//上级区域id
    @Column(name = "name")
    private String name;
    @Column(name = "city")
    private String city;//所属城市
    @Column(name = "province")
    private String province;
    @Column(name = "latitude")
    private double latitude;
    @Column(name = "longitude")
    private double longitude;
    /**
     * Value 10 means the community has a door-number rule, and only then do standard and doorNumEg
     * describe it.
     */
    @Column(name = "status")
    private int status;//社区 10:有门牌号规则
    @Column(name = "standard")
    private String standard;//门牌号规则
    @Column(name = "doorNumEg")
    private String doorNumEg;//门牌号示例
    /**
     * Not a column, so it exists only in objects parsed from the server and is null after a
     * database read.
     */
    private List<PTRegionBean> region;//下属街道
    /**
     * Not a column, so the selection never persists and every loaded node starts unselected.
     */
    private boolean select;//列表选中状态

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getStatus() {
        return status;
    }

    public String getStandard() {
        return standard;
    }

    public String getDoorNumEg() {
        return doorNumEg;
    }

    public void setDoorNumEg(String doorNumEg) {
        this.doorNumEg = doorNumEg;
    }

    public List<PTRegionBean> getRegion() {
        return region;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
