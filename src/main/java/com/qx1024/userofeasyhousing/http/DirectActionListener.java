package com.qx1024.userofeasyhousing.http;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.Collection;

/**
 * Wi-Fi P2P 连接回调
 */

public interface DirectActionListener{

    //Wi-Fi P2P 状态发生变化
    void wifiP2pEnabled(boolean enabled);

    //连接状态发生变化
    void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo);

    //自身设备发生变化
    void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice);

    //扫描的设备发生变化
    void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList);

    //断开连接
    void onDisconnection();
}
