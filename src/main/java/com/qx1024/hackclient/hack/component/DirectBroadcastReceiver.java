/*
 * Turns Wi-Fi P2P system broadcasts into calls on a DirectActionListener. The caller registers an
 * instance with the IntentFilter from getIntentFilter, so onReceive sees only the five P2P actions
 * listed there. A state change becomes wifiP2pEnabled and a peer-list change becomes
 * onPeersAvailable. A connection change either asks the manager, over the stored channel, for
 * connection info or reports a disconnection. Discovery start/stop and this-device changes both
 * end in onSelfDeviceAvailable.
 */
package com.qx1024.hackclient.hack.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.qx1024.hackclient.hack.callback.DirectActionListener;

public class DirectBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DirectBroadcastReceiver";
    /**
     * The manager and channel are used only to request connection info once a connection is
     * reported; the listener receives every callback.
     */
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private DirectActionListener mDirectActionListener;

    public DirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, DirectActionListener directChannel) {
        super();
        this.mWifiP2pManager = manager;
        this.mChannel = channel;
        this.mDirectActionListener = directChannel;
    }

    //注册广播
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter=new IntentFilter();
        //P2P功能开启状态发生变化
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        //P2P连接搜索结果发生变化
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        //P2P连接状态改变
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        //设备搜索状态发生变化
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        //本设备属性改变时
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        return intentFilter;
    }

    /**
     * A broadcast with no action is ignored, and actions outside the switch cases have no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //当前action
        String action = intent.getAction();
        if (action == null)
            return;
        switch (action) {
            //wifi p2p的开启状态
            case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                // Check to see if Wi-Fi is enabled and notify appropriate activity
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                // Any value other than the enabled constant is reported as disabled, including the
                // -1 default used when the extra is absent.
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    // Wifi P2P is enabled
                    System.out.println("p2p\u529f\u80fd\u53ef\u7528");
                    mDirectActionListener.wifiP2pEnabled(true);
                } else {
                    // Wi-Fi P2P is not enabled
                    mDirectActionListener.wifiP2pEnabled(false);
                    System.out.println("p2p\u529f\u80fd\u4e0d\u53ef\u7528");
                }
                break;
            //搜索到的设备列表发生变化
            case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                System.out.println("\u76d1\u542c\u641c\u7d22\u7ed3\u679c\u56de\u8c03\u76d1\u542c");
                //WifiP2pDeviceList保存搜索到的设备列表
                WifiP2pDeviceList wifiP2pDeviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                // When the list extra is missing, no callback is made, rather than passing an
                // empty collection.
                if (wifiP2pDeviceList != null) {
                    mDirectActionListener.onPeersAvailable(wifiP2pDeviceList.getDeviceList());
                }
                break;
            //p2p连接变化
            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                System.out.println("CONNECTION_CHANGED");
                //获取p2p连接状态
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // The connected case carries no WifiP2pInfo in the intent, so
                // requestConnectionInfo fetches it and the listener is called later from the
                // manager's callback, after this method has returned.
                if (networkInfo.isConnected()) {
                    //已连接设备
                    mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
                        @Override
                        public void onConnectionInfoAvailable(WifiP2pInfo info) {
                            mDirectActionListener.onConnectionInfoAvailable(info);
                        }
                    });
                    System.out.println("\u5df2\u8fde\u63a5p2p\u8bbe\u5907");
                } else {
                    //如果断开连接则进行回调
                    mDirectActionListener.onDisconnection();
                    System.out.println("\u8fde\u63a5\u72b6\u6001\u4e3a\u65ad\u5f00");
                }
                break;
            //服务器搜索状态
            case WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION:
                // A missing discovery-state extra defaults to stopped, so only an explicit started
                // value counts as searching.
                final boolean ifSearching = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED) == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED;
                if (ifSearching) {
                    System.out.println("\u670d\u52a1\u5668\u641c\u7d22\u5f00\u59cb");
                } else {
                    System.out.println("\u670d\u52a1\u5668\u641c\u7d22\u7ed3\u675f");
                }
                //没有break，继续执行下面的本机设备信息回调
            //本机设备信息
            case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                // Reached both for this-device changes and, by fall-through, for discovery
                // changes. The device extra is read from whichever intent arrived, so a broadcast
                // without it passes null to the listener.
                WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                mDirectActionListener.onSelfDeviceAvailable(wifiP2pDevice);
                break;
        }
    }
}
