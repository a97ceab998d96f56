/*
 * Turns Wi-Fi P2P system broadcasts into calls on a DirectActionListener. Register it with
 * getIntentFilter so onReceive gets the five actions it switches on. State changes report enabled
 * or disabled, and peer changes forward the device list. Connection changes either fetch
 * WifiP2pInfo asynchronously through the stored manager and channel or report a disconnection.
 * This-device and discovery changes report the own device.
 */
package com.qx1024.userofeasyhousing.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Wi-Fi P2P 广播管理类
 */

public class DirectBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DirectBroadcastReceiver";

    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private DirectActionListener mDirectActionListener;

    /**
     * Every handled action calls the listener, while the manager and channel are used only when a
     * connection comes up.
     */
    public DirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, DirectActionListener listener) {
        super();
        this.mWifiP2pManager = manager;
        this.mChannel = channel;
        this.mDirectActionListener = listener;
    }

    //获取广播过滤器
    public static IntentFilter getIntentFilter(){
        // Each action added here matches one case in onReceive.
        IntentFilter intentFilter = new IntentFilter();
        //Broadcast intent action indicating that Wi-Fi p2p has been enabled or disabled
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        //获取p2p设备列表更改
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        //连接状态
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        //查找peers模式变化
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        //获取设备信息
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if(action != null){
            switch (action){
                case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                    // The default of -1 means a missing extra is reported as disabled.
                    int tempStatus = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE,-1);
                    if(tempStatus == WifiP2pManager.WIFI_P2P_STATE_ENABLED){
                        System.out.println("p2p功能可用");
                        mDirectActionListener.wifiP2pEnabled(true);
                    }else{
                        //p2p功能不可用
                        mDirectActionListener.wifiP2pEnabled(false);
                        System.out.println("p2p功能不可用");
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                    System.out.println("监听搜索结果回调监听");
                    // A null list is skipped, so the listener is not called with an empty peer
                    // set.
                    WifiP2pDeviceList wifiP2pDeviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                    if (wifiP2pDeviceList != null) {
                        mDirectActionListener.onPeersAvailable(wifiP2pDeviceList.getDeviceList());
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                    System.out.println("CONNECTION_CHANGED");
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                    // The network info extra is used without a null check here.
                    if(networkInfo.isConnected()){
                        // Connection details arrive later through this callback, so the listener
                        // hears of them after onReceive returns.
                        mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
                            @Override
                            public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
                                mDirectActionListener.onConnectionInfoAvailable(wifiP2pInfo);
                            }
                        });
                        System.out.println("已连接p2p设备");
                    }else{
                        //连接不成功
                        mDirectActionListener.onDisconnection();
                        System.out.println("连接状态为断开");
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                    WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                    // Unlike the discovery branch, the device is forwarded even when the extra is
                    // absent.
                    mDirectActionListener.onSelfDeviceAvailable(device);
                    break;
                case WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION:
                    // A missing extra is treated as discovery stopped. Either way, only a log line
                    // differs before the self device, if present, is reported.
                    int discoveryState = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE,WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED);
                    if(discoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED){
                        System.out.println("服务器搜索开始");
                    }else{
                        System.out.println("服务器搜索结束");
                    }
                    WifiP2pDevice selfDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                    if (selfDevice != null) {
                        mDirectActionListener.onSelfDeviceAvailable(selfDevice);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
