/*
 * Holds one shared string constant, read elsewhere by name.
 */
package com.qx1024.hackclient.hack.constant;

public class HackConstants {
    /**
     * ADB端口重定向
     */
    public static final String ADB_PORT_FORWART = "com.qx1024.hackplugin.reversebroadcast";
}
