/*
 * Pairs a PC-side port with a phone-side port, plus an optional serial number. Setters let each
 * value be changed after construction.
 */
package com.qx1024.hackclient.hack.bean;

public class PcReversePortBean {
    private int pcPort;
    private int phonePort;
    private String serialNumber;

    public PcReversePortBean(int pcPort, int phonePort, String serialNumber) {
        this.pcPort = pcPort;
        this.phonePort = phonePort;
        this.serialNumber = serialNumber;
    }

    /**
     * Leaves serialNumber null; call setSerialNumber afterwards if a serial is needed.
     */
    public PcReversePortBean(int pcPort, int phonePort) {
        this.pcPort = pcPort;
        this.phonePort = phonePort;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getPcPort() {
        return pcPort;
    }

    public void setPcPort(int pcPort) {
        this.pcPort = pcPort;
    }

    public int getPhonePort() {
        return phonePort;
    }

    public void setPhonePort(int phonePort) {
        this.phonePort = phonePort;
    }
}
