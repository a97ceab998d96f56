package com.qx1024.hackclient.hack.bean;

/**
 * Base of what goes over the debug channel; type tells the PC plugin what it holds.
 */
public class HackPostBean {

    protected String type;

    public HackPostBean() {
    }
}
