/*
 * Carries recommenCode, set in the constructor, and an int registerType that stays 0 until
 * setRegisterType is called. Both values can be changed through setters after the event is built.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * 扫码注册成功消息事件
 */

public class RegistScanEvent {
    private String recommenCode;
    private int registerType;

    public String getRecommenCode() {
        return recommenCode;
    }

    public void setRecommenCode(String recommenCode) {
        this.recommenCode = recommenCode;
    }

    public RegistScanEvent(String recommenCode) {
        this.recommenCode = recommenCode;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }




}
