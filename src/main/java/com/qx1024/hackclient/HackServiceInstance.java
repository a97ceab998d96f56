package com.qx1024.hackclient;

import com.qx1024.hackclient.hack.bean.HttpHackPostBean;

/**
 * 调试通道总开关与数据埋点回调。functionAble 为 false 时不采集任何数据.
 */
public class HackServiceInstance {

    public static boolean functionAble = false;

    /**
     * Gets the requests whose url is marked buri, when set.
     */
    public static BuriCallback buriCallback;

    public interface BuriCallback {
        void postDataEnty(HttpHackPostBean httpHackPostBean);
    }
}
