/*
 * Certification data for one listing: property-certificate entries, owner and agent identity
 * numbers and photos as base64 text, an authorization text, two timestamps and a numeric status.
 * Members are plain accessors with no validation or conversion. The identity and photo strings are
 * stored exactly as given.
 */
package com.qx1024.userofeasyhousing.bean;

import java.util.ArrayList;
import java.util.List;

public class HouseCertBean {
    /**
     * Created eagerly, so getPropertyCert returns a list even before any set call;
     * setPropertyCert(null) makes it null again.
     */
    private List<String> propertyCert = new ArrayList<>();
    private int houseId;//纯数字，房源id
    private String ownerIdN;//纯文字，业主身份证号码
    private String ownerIdP;//纯文字，业主身份证照片 base64
    private String agentIdN;//纯文字，代理人身份证号码
    private String agentIdP;//纯文字，代理人身份证照片 base64
    private String auth;//纯文字，授权
    private String createTime;//纯文字 日期字符串 yyyy-MM-dd HH:mm:ss
    private String updateTime;//纯文字 日期字符串 yyyy-MM-dd HH:mm:ss
    private int status;//纯数字


    public void setOwnerIdN(String ownerIdN) {
        this.ownerIdN = ownerIdN;
    }

    public String getOwnerIdN() {
        return ownerIdN;
    }

    public void setAgentIdP(String agentIdP) {
        this.agentIdP = agentIdP;
    }

    public String getAgentIdP() {
        return agentIdP;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setOwnerIdP(String ownerIdP) {
        this.ownerIdP = ownerIdP;
    }

    public String getOwnerIdP() {
        return ownerIdP;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this bean's data.
     */
    public List<String> getPropertyCert() {
        return propertyCert;
    }

    /**
     * Keeps the caller's list reference; later edits the caller makes to that list are seen here.
     */
    public void setPropertyCert(List<String> propertyCert) {
        this.propertyCert = propertyCert;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAgentIdN(String agentIdN) {
        this.agentIdN = agentIdN;
    }

    public String getAgentIdN() {
        return agentIdN;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
