package com.qx1024.hackclient.hack.callback;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.Collection;

/**
 * Receives every Wi-Fi P2P event that DirectBroadcastReceiver decodes. onSelfDeviceAvailable may
 * be passed null when the intent lacks the device extra.
 */
public interface DirectActionListener {
    /**
     * wifi p2p是否已启用
     */
    void wifiP2pEnabled(boolean enabled);

    /**
     * 当前设备状态更新回调
     *
     * @param device 设备信息
     */
    void onSelfDeviceAvailable(WifiP2pDevice device);

    /**
     * 搜索到设备
     *
     * @param deviceList 客户端设备列表
     */
    void onPeersAvailable(Collection<WifiP2pDevice> deviceList);

    /**
     * 已连接设备
     *
     * @param info 连接信息
     */
    void onConnectionInfoAvailable(WifiP2pInfo info);

    /**
     * 连接断开
     */
    void onDisconnection();
}
