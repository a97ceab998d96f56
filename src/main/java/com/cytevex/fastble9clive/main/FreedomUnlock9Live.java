/*
 * Connects to a lock over Bluetooth Low Energy, subscribes to its indications, and turns each
 * received packet into a broadcast Intent, a reply write or a listener callback. Public command
 * methods each send one command to the connected device. A session starts with one of the
 * bleAutoCommond overloads, which connect by MAC address, by BleDevice, or by scanning for an
 * advertised name. On connect the code stores mBleDevice, enables indications, then runs
 * activateBle; the listener each overload installs passes every indicated packet to dealBytes.
 * dealBytes reads the command code at byte 1 and broadcasts results that receivers pick up through
 * the filter from makeGattUpdateIntentFilter. Shared state lives in the single instance: the
 * connected device, activation buffer, self-check step, OTA position and file, and the msg log.
 */
package com.cytevex.fastble9clive.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;

import com.cytevex.fastble9clive.fastble.BleManager;
import com.cytevex.fastble9clive.fastble.callback.BleGattCallback;
import com.cytevex.fastble9clive.fastble.callback.BleIndicateCallback;
import com.cytevex.fastble9clive.fastble.callback.BleScanCallback;
import com.cytevex.fastble9clive.fastble.callback.BleWriteCallback;
import com.cytevex.fastble9clive.fastble.data.BleDevice;
import com.cytevex.fastble9clive.fastble.exception.BleException;
import com.cytevex.fastble9clive.fastble.scan.BleScanRuleConfig;
import com.cytevex.fastble9clive.fastble.utils.HexUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/*
 * 提供各种命令操作
 *
 * */
public class FreedomUnlock9Live {
    /**
    * 调试日志使用.
    */
    private static boolean isTestMode = true;
    /**
     * Human-readable log of traffic and events. Each new entry is prepended with a trailing
     * newline, so the newest line comes first. Code that changes it usually sends the TEST
     * broadcast so a receiver can re-read and show it.
     */
    public String msg = "";

    /**
    * 顶层服务为空，则为未连接.
    */
    private BleDevice mBleDevice;

    /**
     * 判断是否激活、是否加密数据指令.
     */
    private boolean isActiveStatue = true;
    /**
     * When false, dealBytes forwards each incoming packet untouched in an ACTION_0x56 broadcast.
     * It then skips activation collection and command dispatch entirely.
     */
    private boolean isNormalDealBytes = true;//true 为正常处理，false 为原始16进制数

    /**
     * Self-check item in progress. selfCheck stores the requested item here, a 0x50 packet resets
     * it to 0, and 0x51 results are mapped to per-item broadcasts by this value. A selfCheck call
     * must therefore come before the result it expects.
     */
    private byte mStepNum = 0;

    /**
     * Latest unlock record, overwritten by the 0x2A handler and read back by getUnlockReport. The
     * connect routines replace usersId and unlockTime with fresh zeroed arrays of 2 and 4 bytes.
     * unlockWay and isNormalUnlock keep their last values across connections.
     */
    public byte[] usersId = new byte[2];//用户操作记录 <- 0x2A
    public byte[] unlockTime = new byte[4];//用户操作记录 <- 0x2A
    public byte unlockWay;//用户操作记录 <- 0x2A
    public boolean isNormalUnlock;//用户操作记录 <- 0x2A

    /**
     * Callback that getUnlockReport uses to hand over the stored unlock record in a single call.
     */
    public interface onGetUnlockReportListener {
        void unlockReport(boolean isNormalUnlock, byte[] usersId, byte unlockWay, byte[] unlockTime);
    }

    /**
     * Calls the listener synchronously with whatever the fields hold now; it does not query the
     * lock. Before any 0x2A packet has arrived, that means zeroed arrays and default values.
     */
    public void getUnlockReport(onGetUnlockReportListener listener) {
        listener.unlockReport(isNormalUnlock, usersId, unlockWay, unlockTime);
    }

    /**
     * Empties the log text and sends TEST, so a display bound to msg refreshes to blank.
     */
    public void clean(Context context){
        msg = "";
        context.sendBroadcast(new Intent(TEST));
    }
    /**
     * Broadcast action strings. Each is sent with sendBroadcast on the Context given to the method
     * that produced the event. All of them are added to the filter built by
     * makeGattUpdateIntentFilter.
     */
    public final static String ACTION_CHECK_LOCK_SUCCESS =
            "com.example.bluetooth.le.ACTION_CHECK_LOCK_SUCCESS";
    public final static String ACTION_CHECK_LOCK_FAIL =//接收结果
            "com.example.bluetooth.le.ACTION_CHECK_LOCK_FAIL";

    public final static String ACTION_CHECK_SPLIT_SUCCESS =
            "com.example.bluetooth.le.ACTION_CHECK_SPLIT_SUCCESS";
    public final static String ACTION_CHECK_SPLIT_FAIL =
            "com.example.bluetooth.le.ACTION_CHECK_SPLIT_FAIL";

    public final static String ACTION_CHECK_BATTERY_SUCCESS =
            "com.example.bluetooth.le.ACTION_CHECK_BATTERY_SUCCESS";
    public final static String ACTION_CHECK_BATTERY_FAIL =
            "com.example.bluetooth.le.ACTION_CHECK_BATTERY_FAIL";

    public final static  String ACTION_CHECK_NB_SUCCESS =
            "com.example.bluetooth.le.ACTION_CHECK_NB_SUCCESS";
    public final static  String ACTION_CHECK_NB_FAIL =
            "com.example.bluetooth.le.ACTION_CHECK_NB_FAIL";

    public final static String ACTION_CHECK_PWD_SUCCESS =
            "com.example.bluetooth.le.ACTION_CHECK_PWD_SUCCESS";
    public final static String ACTION_CHECK_PWD_FAIL =
            "com.example.bluetooth.le.ACTION_CHECK_PWD_FAIL";

    public final static String ACTION_AES_UPDATE_SUCCESS =
            "com.example.bluetooth.le.ACTION_AES_UPDATE_SUCCESS";
    public final static String ACTION_AES_UPDATE_FAIL =
            "com.example.bluetooth.le.ACTION_AES_UPDATE_FAIL";

    /**
     * Sent once the reply to a 0x50 packet has been written, before any single self-check item is
     * requested.
     */
    public final static String ACTION_SELF_CHECK_STATUS =
            "com.example.bluetooth.le.ACTION_SELF_CHECK_STATUS";
    public final static String ACTION_SELF_CHECK_SUCCESS =
            "com.example.bluetooth.le.ACTION_SELF_CHECK_SUCCESS";
    public final static String ACTION_SELF_CHECK_FAIL =
            "com.example.bluetooth.le.ACTION_SELF_CHECK_FAIL";

    /**
     * Sent by resetLock just before the 0x2D write, so a receiver can show progress while waiting
     * for the lock's answer.
     */
    public final static String ACTION_RESET_LOCK_ING =
            "com.example.bluetooth.le.ACTION_RESET_LOCK_ING";
    public final static String ACTION_RESET_LOCK_SUCCESS =
            "com.example.bluetooth.le.ACTION_RESET_LOCK_SUCCESS";
    public final static String ACTION_RESET_LOCK_FAIL =
            "com.example.bluetooth.le.ACTION_RESET_LOCK_FAIL";

    public final static String ACTION_UNLOCK_SUCCESS =
            "com.example.bluetooth.le.ACTION_UNLOCK_SUCCESS";
    public final static String ACTION_UNLOCK_FAIL =
            "com.example.bluetooth.le.ACTION_UNLOCK_FAIL";

    public final static String ACTION_DEVICES_DISCONNECT =
            "com.example.bluetooth.le.ACTION_DEVICES_DISCONNECT";
    /**
     * Sent by unlock before the 0x2B write; the final outcome comes later as UNLOCK_SUCCESS or
     * UNLOCK_FAIL.
     */
    public final static String ACTION_UNLOCKING =
            "com.example.bluetooth.le.ACTION_UNLOCKING";

    /**
     * Sent when a 0x01, 0x02 or 0x03 packet arrives, before the matching reply is written.
     */
    public final static String ACTION_DEVICES_AUTHING =
            "com.example.bluetooth.le.ACTION_DEVICES_AUTHING";
    public final static String ACTION_DEVICES_SCAN =
            "com.example.bluetooth.le.ACTION_DEVICES_SCAN";

    /**
     * Sent for the first scan match only, because scanning is cancelled at that point.
     */
    public final static String ACTION_DEVICES_FOUND =
            "com.example.bluetooth.le.ACTION_DEVICES_FOUND";
    public final static String ACTION_DEVICES_CONNECT_SUCCESS =
            "com.example.bluetooth.le.ACTION_DEVICES_CONNECT_SUCCESS";
    public final static String ACTION_DEVICES_CONNECT_FAIL =
            "com.example.bluetooth.le.ACTION_DEVICES_CONNECT_FAIL";

    /**
     * Sent after the reply to a 0x05 packet is written successfully, whether or not test mode is
     * on.
     */
    public final static String ACTION_SYNC_TIME =
            "com.example.bluetooth.le.ACTION_SYNC_TIME";
    public final static String ACTION_UPDATE_UNLOCK_REPORT =
            "com.example.bluetooth.le.ACTION_UPDATE_UNLOCK_REPORT";

    public final static String ACTION_USER_REGISTER_SUCCESS =
            "com.example.bluetooth.le.ACTION_USER_REGISTER_SUCCESS";
    public final static String ACTION_USER_REGISTER_FAIL =
            "com.example.bluetooth.le.ACTION_USER_REGISTER_FAIL";
    public final static String ACTION_USER_DELETE_SUCCESS =
            "com.example.bluetooth.le.ACTION_USER_DELETE_SUCCESS";
    public final static String ACTION_USER_DELETE_FAIL =
            "com.example.bluetooth.le.ACTION_USER_DELETE_FAIL";

    /**
     * Sent after the 0x60 request write succeeds; the transfer itself waits for the lock's 0x60
     * answer.
     */
    public final static String ACTION_OTA_REQUEST =
            "com.example.bluetooth.le.ACTION_OTA_REQUEST";

    /**
     * Carries raw packets when isNormalDealBytes is false. The bytes travel as the byte[] extra
     * keyed "0x56".
     */
    public final static String ACTION_0x56 =
            "com.example.bluetooth.le.ACTION_0x56";
    /**
     * Collects the activation payload as hex text while the device is not activated. activateSum
     * holds the expected payload length in bytes, and tipActivateBuffheader holds the hex of the
     * first 14 bytes of the opening packet. All three are cleared once the payload is complete.
     */
    public String tipActivateBuff = "";
    public int activateSum = 0;
    public String tipActivateBuffheader = "";

    /**
     * Sent when the activation payload is complete. Its extras are "0x9C" (header plus payload as
     * hex) and "deviceCode" (the device name after the first colon).
     */
    public final static String TIP_PLEASE_DO_ACTIVATE_API =
            "com.example.bluetooth.le.TIP_PLEASE_DO_ACTIVATE_API";
    public final static String TIP_PLEASE_DO_ACTIVATE_LOCK =
            "com.example.bluetooth.le.TIP_PLEASE_DO_ACTIVATE_LOCK";

    public final static String ACTION_REQUEST_EID_SUCCESS =
            "com.example.bluetooth.le.ACTION_REQUEST_EID_SUCCESS";
    public final static String ACTION_REQUEST_EID_FAIL =
            "com.example.bluetooth.le.ACTION_REQUEST_EID_FAIL";
    public final static String ACTION_REQUEST_EID_TIMEOUT =
            "com.example.bluetooth.le.ACTION_REQUEST_EID_TIMEOUT";

    public final static String ACTION_EID_AUTH_RESULT_SUCCESS =
            "com.example.bluetooth.le.ACTION_EID_AUTH_RESULT_SUCCESS";

    public final static String ACTION_ONOROFF_ON =
            "com.example.bluetooth.le.ACTION_ONOROFF_ON";
    public final static String ACTION_ONOROFF_OFF =
            "com.example.bluetooth.le.ACTION_ONOROFF_OFF";

    public final static String ACTION_SET_RENT_SUCCESS =
            "com.example.bluetooth.le.ACTION_SET_RENT_SUCCESS";

    /**
     * Log-refresh signal; it is added to the filter only while isTestMode is true.
     */
    public final static String TEST =//测试锁交互
            "com.example.bluetooth.le.TEST";

    /**
     * Builds one filter accepting each action constant declared above, so a single receiver can
     * follow the whole session. The TEST action is included only in test mode.
     */
    public static IntentFilter makeGattUpdateIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        if(isTestMode){
            intentFilter.addAction(FreedomUnlock9Live.TEST);
        }

        //被动监听的接收
        intentFilter.addAction(FreedomUnlock9Live.ACTION_SYNC_TIME);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_UPDATE_UNLOCK_REPORT);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_DEVICES_SCAN);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_DEVICES_FOUND);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_DEVICES_CONNECT_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_DEVICES_CONNECT_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_DEVICES_AUTHING);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_UNLOCKING);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_UNLOCK_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_UNLOCK_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_SELF_CHECK_STATUS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_SELF_CHECK_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_SELF_CHECK_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_RESET_LOCK_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_RESET_LOCK_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_DEVICES_DISCONNECT);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_RESET_LOCK_ING);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_PWD_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_NB_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_BATTERY_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_SPLIT_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_LOCK_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_PWD_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_NB_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_BATTERY_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_SPLIT_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_CHECK_LOCK_FAIL);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_OTA_REQUEST);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_USER_REGISTER_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_USER_REGISTER_FAIL);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_REQUEST_EID_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_REQUEST_EID_FAIL);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_REQUEST_EID_TIMEOUT);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_0x56);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_USER_DELETE_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_USER_DELETE_FAIL);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_ONOROFF_ON);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_ONOROFF_OFF);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_SET_RENT_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_EID_AUTH_RESULT_SUCCESS);

        intentFilter.addAction(FreedomUnlock9Live.TIP_PLEASE_DO_ACTIVATE_API);
        intentFilter.addAction(FreedomUnlock9Live.TIP_PLEASE_DO_ACTIVATE_LOCK);

        intentFilter.addAction(FreedomUnlock9Live.ACTION_AES_UPDATE_SUCCESS);
        intentFilter.addAction(FreedomUnlock9Live.ACTION_AES_UPDATE_FAIL);

        return intentFilter;
    }
    /**
    * 获取本类实例.
    */
    public static final FreedomUnlock9Live getInstance() {
        // The holder class is initialised on first access, and the JVM runs class initialisation
        // once under a lock. Every caller therefore shares one instance and its connection state.
        return FreedomUnlock9LiveHolder.INSTANCE;
    }

    /**
    * 私有构造，仅通过单例获取.
    */
    private FreedomUnlock9Live() {
    }

    /**
    * 内部静态类，防止多线程对象不同.
    */
    private static class FreedomUnlock9LiveHolder {
        private static final FreedomUnlock9Live INSTANCE = new FreedomUnlock9Live();
    }

    /**
     * Connects straight to a MAC address without scanning. context must be an Activity, because it
     * is cast to reach the Application for BleManager.init; any other Context type throws
     * ClassCastException.
     */
    private void bleUseMacInit(final Context context, String macAddress,final OnIndicateListener listener){
        BleManager.getInstance().init(((Activity)context).getApplication());
        // Calling destroy right after init drops any connection or scan state BleManager held from
        // an earlier session, before new settings are applied.
        BleManager.getInstance().destroy();
        usersId = new byte[2];
        unlockTime = new byte[4];

        // These settings stay on the shared BleManager. They apply to every later connect and
        // write in this class, including the command methods below.
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);
        // Unsupported hardware ends the call with only a Toast. No broadcast is sent, so
        // registered receivers are not told.
        if (!BleManager.getInstance().isSupportBle()) {
            Toast.makeText(context, "您的手机不支持Ble蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }

        // When Bluetooth is off, the method opens the system enable request and returns. No
        // connection is attempted afterwards, so the caller has to start the session again once
        // the adapter is on.
        if (!BleManager.getInstance().isBlueEnable()) {
            Toast.makeText(context, "要打开蓝牙才能开锁哦~", Toast.LENGTH_SHORT).show();
            Intent intentOpenBle = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(intentOpenBle);
            return;
        }

        BleManager.getInstance().connect(macAddress, new BleGattCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if(isTestMode) {
                    msg = "设备连接失败\n" + msg;
                }
                // Clearing mBleDevice makes each command method refuse with a Toast until a later
                // connection succeeds.
                mBleDevice = null;
                context.sendBroadcast(new Intent(ACTION_DEVICES_CONNECT_FAIL));
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Stored before the success broadcast, so isBleDeviceConnect and the command
                // methods already see the connection when a receiver handles it.
                mBleDevice = bleDevice;
                if(isTestMode) {
                    msg = "设备连接成功\n" + msg;
                }
                context.sendBroadcast(new Intent(ACTION_DEVICES_CONNECT_SUCCESS));

                // Subscribes to indications on characteristic fec8 of service fee7, and incoming
                // packets arrive in onCharacteristicChanged. Every write in this class goes to
                // characteristic fec7 of the same service.
                BleManager.getInstance().indicate(bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec8-0000-1000-8000-00805f9b34fb",
                        new BleIndicateCallback() {
                            @Override
                            public void onIndicateSuccess() {
                                // The activation check runs only after the subscription succeeds,
                                // so any reply to the activation write can already be received.
                                listener.indicateActivate(bleDevice);
                            }

                            @Override
                            public void onIndicateFailure(BleException exception) {

                            }

                            //正常接收原始16进制数据并处理
                            @Override
                            public void onCharacteristicChanged(byte[] buffer) {
                                Log.e("***", "333");
                                if(isTestMode) {
                                    // Logs the first 4 bytes as received, followed by the body as
                                    // returned by CommondHandle.decrypt. Arrays.copyOfRange pads
                                    // with zero bytes when a packet is shorter than 4.
                                    msg = "读：" + HexUtil.formatHexString(Arrays.copyOfRange(buffer, 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(buffer)) + "\n"  + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }
                                // Each packet goes on to the listener whether or not test mode is
                                // on; the listener decides what to do with it.
                                listener.indicateListener(bleDevice,buffer);
                            }
                        });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Unlike the other log lines, the disconnect note is written even outside test
                // mode. No TEST broadcast follows it.
                mBleDevice = null;
                msg = "与设备断开连接\n" + msg;
                context.sendBroadcast(new Intent(ACTION_DEVICES_DISCONNECT));
            }

        });
    }
    /**
     * Same flow as bleUseMacInit, but connects to a BleDevice already known. On success it logs
     * each service UUID with its characteristic UUIDs before subscribing.
     */
    private void bleInit(final Context context,BleDevice bleDevice,final OnIndicateListener listener){
        BleManager.getInstance().init(((Activity)context).getApplication());
        BleManager.getInstance().destroy();
        usersId = new byte[2];
        unlockTime = new byte[4];

        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);
        if (!BleManager.getInstance().isSupportBle()) {
            Toast.makeText(context, "您的手机不支持Ble蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!BleManager.getInstance().isBlueEnable()) {
            Toast.makeText(context, "要打开蓝牙才能开锁哦~", Toast.LENGTH_SHORT).show();
            Intent intentOpenBle = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(intentOpenBle);
            return;
        }


        BleManager.getInstance().connect(bleDevice,new BleGattCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if(isTestMode) {
                    msg = "设备连接失败\n" + msg;
                }
                mBleDevice = null;
                context.sendBroadcast(new Intent(ACTION_DEVICES_CONNECT_FAIL));
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if(isTestMode) {
                    msg = "设备连接成功\n" + msg;
                }
                mBleDevice = bleDevice;

                //打印特征值。
                for(int i=0;i<gatt.getServices().size();i++){
                    Log.e("***",gatt.getServices().get(i).getUuid().toString());

                    for (int j=0;j<gatt.getServices().get(i).getCharacteristics().size();j++){
                        Log.e("***"," - "+gatt.getServices().get(i).getCharacteristics().get(j).getUuid().toString());
                    }
                }

                context.sendBroadcast(new Intent(ACTION_DEVICES_CONNECT_SUCCESS));

                BleManager.getInstance().indicate(bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec8-0000-1000-8000-00805f9b34fb",
                        new BleIndicateCallback() {
                            @Override
                            public void onIndicateSuccess() {
                                listener.indicateActivate(bleDevice);
                            }

                            @Override
                            public void onIndicateFailure(BleException exception) {

                            }

                            //正常接收原始16进制数据并处理
                            @Override
                            public void onCharacteristicChanged(byte[] buffer) {
                                Log.e("***", "333");
                                if(isTestMode) {
                                    msg = "读：" + HexUtil.formatHexString(Arrays.copyOfRange(buffer, 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(buffer)) + "\n"  + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }
                                listener.indicateListener(bleDevice,buffer);
                            }
                        });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                mBleDevice = null;
                msg = "与设备断开连接\n" + msg;
                context.sendBroadcast(new Intent(ACTION_DEVICES_DISCONNECT));
            }

        });
    }
    /**
     * Scans for the lock by advertised name instead of connecting directly. It then follows the
     * same connect, subscribe and dispatch flow as the other two init routines.
     */
    private void bleInit(final Context context,String deviceName,final OnIndicateListener listener){
        BleManager.getInstance().init(((Activity)context).getApplication());
        BleManager.getInstance().destroy();
        usersId = new byte[2];
        unlockTime = new byte[4];


        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);
        if (!BleManager.getInstance().isSupportBle()) {
            Toast.makeText(context, "您的手机不支持Ble蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!BleManager.getInstance().isBlueEnable()) {
            Toast.makeText(context, "要打开蓝牙才能开锁哦~", Toast.LENGTH_SHORT).show();
            Intent intentOpenBle = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(intentOpenBle);
            return;
        }


        // Scan filter: only devices advertising service fee7 with the given name are reported, and
        // scanning stops after 10000 ms.
        UUID[] serviceUuids = new UUID[] {
                UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb")};

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备
                .setDeviceName(true, deviceName)   // 只扫描指定广播名的设备
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        // onScanFinished does nothing. A scan that times out without a match therefore produces
        // only the earlier ACTION_DEVICES_SCAN broadcast, with no failure broadcast.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if(isTestMode) {
                    msg = "蓝牙正在搜索设备\n" + msg;
                }
                context.sendBroadcast(new Intent(ACTION_DEVICES_SCAN));
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if(isTestMode) {
                    msg = "设备已被发现\n" + msg;
                }
                context.sendBroadcast(new Intent(ACTION_DEVICES_FOUND));
                // The first reported match wins. Scanning is cancelled before connecting, so later
                // matches from the same scan are not considered.
                BleManager.getInstance().cancelScan();

                BleManager.getInstance().connect(bleDevice,new BleGattCallback() {

                    @Override
                    public void onStartConnect() {

                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        if(isTestMode) {
                            msg = "设备连接失败\n" + msg;
                        }
                        mBleDevice = null;
                        context.sendBroadcast(new Intent(ACTION_DEVICES_CONNECT_FAIL));
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        mBleDevice = bleDevice;
                        if(isTestMode) {
                            msg = "设备连接成功\n" + msg;
                        }
                        context.sendBroadcast(new Intent(ACTION_DEVICES_CONNECT_SUCCESS));
                        BleManager.getInstance().indicate(bleDevice,
                                "0000fee7-0000-1000-8000-00805f9b34fb",
                                "0000fec8-0000-1000-8000-00805f9b34fb",
                                new BleIndicateCallback() {
                                    @Override
                                    public void onIndicateSuccess() {
                                        listener.indicateActivate(bleDevice);
                                    }

                                    @Override
                                    public void onIndicateFailure(BleException exception) {

                                    }

                                    //正常接收原始16进制数据并处理
                                    @Override
                                    public void onCharacteristicChanged(byte[] buffer) {
                                        Log.e("***", "333");
                                        if(isTestMode) {
                                            msg = "读：" + HexUtil.formatHexString(Arrays.copyOfRange(buffer, 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(buffer)) + "\n"  + msg;
                                            context.sendBroadcast(new Intent(TEST));
                                        }
                                        listener.indicateListener(bleDevice,buffer);
                                    }
                                });
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        mBleDevice = null;
                        msg = "与设备断开连接\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_DEVICES_DISCONNECT));
                    }

                });


            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });
    }

    /**
     * Disconnects and tears down BleManager. dealBytes calls this as soon as an unlock (0x2B) or
     * reset (0x2D) result arrives, so those results end the session. A new bleAutoCommond call is
     * then needed for further commands.
     */
    public void bleDestory(){
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * 处理指令，并返回用户OnCommondListener中定义的接口.
     */
    public void bleAutoCommondUseMac(final Context context,String macAddress,final OnCommondListener listener){
        // Wires the internal listener so each packet reaches dealBytes with the caller's
        // OnCommondListener. The activation check runs once indications are enabled.
        bleUseMacInit(context,macAddress, new OnIndicateListener() {
            @Override
            public void indicateListener(BleDevice bleDevice,byte[] buffer) {
                dealBytes(context, bleDevice, buffer, listener);
            }

            @Override
            public void indicateActivate(BleDevice bleDevice) {
                activateBle(context,bleDevice);
            }
        });
    }
    /**
     * Same wiring as the MAC variant, for a BleDevice obtained earlier, for example from a scan.
     */
    public void bleAutoCommond(final Context context,BleDevice bleDevice,final OnCommondListener listener){
        bleInit(context,bleDevice, new OnIndicateListener() {
            @Override
            public void indicateListener(BleDevice bleDevice, byte[] buffer) {
                dealBytes(context, bleDevice, buffer, listener);
            }
            @Override
            public void indicateActivate(BleDevice bleDevice) {
                activateBle(context,bleDevice);
            }

        });
    }
    /**
     * 按广播名扫描连接后处理指令，并返回用户OnCommondListener中定义的接口.
     */
    public void bleAutoCommond(final Context context,String deviceName,final OnCommondListener listener){
        // Same wiring again; the device is found by scanning for deviceName, and the first match
        // is used.
        bleInit(context,deviceName, new OnIndicateListener() {
            @Override
            public void indicateListener(BleDevice bleDevice, byte[] buffer) {
                dealBytes(context, bleDevice, buffer, listener);
            }
            @Override
            public void indicateActivate(BleDevice bleDevice) {
                activateBle(context,bleDevice);
            }

        });
    }
    /**
     * 接收设备通知数据的内部回调.
     */
    private interface OnIndicateListener {
        /**
         * Raw packet from the indicated characteristic, passed on unchanged.
         */
        void indicateListener(BleDevice bleDevice, byte[] buffer);
        /**
         * Called once the indication subscription has succeeded, before any packet is handled.
         */
        void indicateActivate(BleDevice bleDevice);
    }

    public boolean isNormalDealBytes() {
        return isNormalDealBytes;
    }

    /**
     * Setting false makes later packets bypass all parsing. Setting true takes effect from the
     * next packet.
     */
    public void setNormalDealBytes(boolean normalDealBytes) {
        isNormalDealBytes = normalDealBytes;
    }

    /**
     * Decides activation from the device name. A name starting with "*" marks a lock that is not
     * activated; it is sent the first 0x9C command and dealBytes switches to payload collection.
     * Any other name, including a null or empty one, counts as activated.
     */
    public void activateBle(final Context context,BleDevice mBleDevice){
        Log.e("***","deviceName: "+mBleDevice.getName());
        String msg;
        if(!TextUtils.isEmpty(mBleDevice.getName()) && TextUtils.equals("*",mBleDevice.getName().substring(0,1))){
            isActiveStatue = false;
            this.msg = "[激活]写：" + HexUtil.formatHexString(CommondHandle.writeCommond0x9C_1()) + "\n"  + this.msg;
            // Sent through testNativeWrite, which wraps the bytes with
            // CommondHandle.nativeWriteForTest rather than one of the command builders.
            testNativeWrite(context,CommondHandle.writeCommond0x9C_1());
            msg = "未激活";
        }else{
            isActiveStatue = true;
            msg = "已激活";
        }
        Log.e("***",msg);
    }
    /**
     * 处理指令，并返回用户OnCommondListener中定义的接口.
     */
    public void dealBytes(final Context context,final BleDevice bleDevice,byte[] buffer,final OnCommondListener listener){
        // Entry point for every indicated packet. Checks run in this order: raw passthrough first,
        // then activation collection, then command dispatch.
        Log.e("***", "广播消息--->" + HexUtil.formatHexString(buffer));

        // Raw mode takes precedence even over activation collection.
        if(!isNormalDealBytes){
            Intent intent0x56 = new Intent(ACTION_0x56);
            intent0x56.putExtra("0x56",buffer);
            context.sendBroadcast(intent0x56);
            return;
        }
        // While the device is not activated, each packet feeds the activation payload and none
        // reaches the command switch.
        if(!isActiveStatue){
            // A first packet is recognised by an empty text buffer and a zero expected length. It
            // must be at least 20 bytes; a shorter one is dropped, and the next packet is treated
            // as a first packet again.
            if(tipActivateBuff == "" && activateSum == 0){
                if(buffer == null || buffer.length < 20){
                    return;
                }
                // Bytes 12 and 13 form the big-endian payload length. For example, 0x00 0x20 gives
                // hex "0020" and activateSum 32.
                activateSum = Integer.parseInt(HexUtil.formatHexString(new byte[]{buffer[12],buffer[13]}),16);
                // Bytes 14 to 19 are the first six payload bytes, stored as twelve hex characters.
                tipActivateBuff = HexUtil.formatHexString(new byte[]{buffer[14],buffer[15],buffer[16],buffer[17],buffer[18],buffer[19]});
                tipActivateBuffheader = HexUtil.formatHexString(new byte[]{buffer[0],buffer[1],buffer[2],buffer[3],buffer[4],buffer[5],buffer[6],buffer[7],buffer[8],buffer[9],buffer[10],buffer[11],buffer[12],buffer[13]});
            }else{
                // Later packets are appended whole, each byte adding two hex characters.
                tipActivateBuff += HexUtil.formatHexString(buffer);
                // The byte count is the hex length halved. With activateSum 32, the first packet
                // gives 6 bytes, a 20-byte packet brings it to 26, and a 6-byte packet to 32,
                // which completes it. The test is exact equality, so a count that passes 32
                // without hitting it never completes.
                if((tipActivateBuff.length()/2) == activateSum){
                    Intent intent_tip_activate = new Intent(TIP_PLEASE_DO_ACTIVATE_API);
                    intent_tip_activate.putExtra("0x9C",tipActivateBuffheader + tipActivateBuff);
                    // indexOf returns -1 when the name has no colon, and adding 1 makes substring
                    // start at 0. In that case the whole name is sent.
                    intent_tip_activate.putExtra("deviceCode",bleDevice.getName().substring(bleDevice.getName().indexOf(":")+1));
                    context.sendBroadcast(intent_tip_activate);
                    // Resetting all three fields lets the next packet start a new payload.
                    tipActivateBuff = "";
                    activateSum = 0;
                    tipActivateBuffheader = "";
                }
            }
            // This return keeps activation packets out of the command switch.
            return;
        }
        // Packets shorter than 4 bytes are ignored. The command code is read from byte 1, and the
        // log lines take a 4-byte header.
        if(buffer == null || buffer.length < 4){
            return;
        }
        // Byte 1 carries the command code. For most codes the decrypted body's byte 0 is the
        // result: 0x00 and 0x01 pick the success or failure broadcast (0x55 also has 0x02). Result
        // values with no case send nothing.
        switch (buffer[1]){
            // This reply is built from the received packet, so it depends on that packet's
            // contents. The 0x02 and 0x03 replies take no input.
            case 0x01:{
                msg = "正在认证设备\n"  + msg;
                context.sendBroadcast(new Intent(ACTION_DEVICES_AUTHING));
                //发送
                BleManager.getInstance().write(
                        bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec7-0000-1000-8000-00805f9b34fb",
                        CommondHandle.writeCommond0x01(buffer),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                if(isTestMode) {
                                    msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x01(buffer), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x01(buffer))) + "\n"  + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
                break;
            }
            case 0x02:{
                msg = "正在认证设备\n"  + msg;
                context.sendBroadcast(new Intent(ACTION_DEVICES_AUTHING));
                //发送
                BleManager.getInstance().write(
                        bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec7-0000-1000-8000-00805f9b34fb",
                        CommondHandle.writeCommond0x02(),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                if(isTestMode) {
                                    msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x02(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x02())) + "\n"  + msg;
                                }
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
                break;
            }
            case 0x03:{
                msg = "正在认证设备\n"  + msg;
                context.sendBroadcast(new Intent(ACTION_DEVICES_AUTHING));
                //发送
                BleManager.getInstance().write(
                        bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec7-0000-1000-8000-00805f9b34fb",
                        CommondHandle.writeCommond0x03(),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                if(isTestMode) {
                                    msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x03(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x03())) + "\n" + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
                break;
            }
            // Once the reply is written, the time-sync broadcast is sent even outside test mode.
            case 0x05:{
                BleManager.getInstance().write(
                        bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec7-0000-1000-8000-00805f9b34fb",
                        CommondHandle.writeCommond0x05(),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                if(isTestMode) {
                                    msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x05(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x05())) + "\n"  + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }
                                msg = "同步时间\n"  + msg;
                                context.sendBroadcast(new Intent(ACTION_SYNC_TIME));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
                break;
            }

            // Unlock result. The connection is torn down first, then the decrypted result picks
            // the broadcast. ACTION_UNLOCK_FAIL can also come from a failed write in unlock.
            case (byte)0x2B:{
                bleDestory();
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        if(isTestMode) {
                            msg = "开锁成功\n" + msg;
                        }
                        context.sendBroadcast(new Intent(ACTION_UNLOCK_SUCCESS));
                        break;
                    }case (byte)0x01:{
                        if(isTestMode) {
                            msg = "开锁失败\n" + msg;
                        }
                        context.sendBroadcast(new Intent(ACTION_UNLOCK_FAIL));
                        break;
                    }
                }
                break;
            }

            // Factory-reset result, handled the same way as the unlock result, including the
            // teardown.
            case (byte)0x2D:{
                bleDestory();
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        if(isTestMode) {
                            msg = "恢复出厂设置成功\n" + msg;
                        }
                        context.sendBroadcast(new Intent(ACTION_RESET_LOCK_SUCCESS));
                        break;
                    }case (byte)0x01:{
                        if(isTestMode) {
                            msg = "恢复出厂设置失败\n" + msg;
                        }
                        context.sendBroadcast(new Intent(ACTION_RESET_LOCK_FAIL));
                        break;
                    }
                }
                break;
            }

            // User registration result. On success, the user ID is read from decrypted bytes 1 and
            // 2.
            case (byte)0x20:{
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        // decrypt is called a second time here to read the ID bytes. A body
                        // shorter than 3 bytes ends the case with no broadcast.
                        byte[] registerData = CommondHandle.decrypt(buffer);
                        if(registerData == null || registerData.length < 3){
                            break;
                        }
                        // The two bytes are swapped. A decrypted body of 00 12 34 gives users
                        // {0x34, 0x12}, sent as hex "3412" in the "0x20" extra.
                        byte userID1 = registerData[2];
                        byte userID2 = registerData[1];

                        byte[] users = new byte[]{
                            userID1,userID2
                        };

                        Intent intent0x20 = new Intent(ACTION_USER_REGISTER_SUCCESS);
                        intent0x20.putExtra("0x20",HexUtil.formatHexString(users));
                        context.sendBroadcast(intent0x20);

                        Toast.makeText(context, "用户注册成功", Toast.LENGTH_SHORT).show();
                        break;
                    }case (byte)0x01:{
                        context.sendBroadcast(new Intent(ACTION_USER_REGISTER_FAIL));
                        Toast.makeText(context, "用户注册失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            }
            // User deletion result; its log lines are written regardless of test mode.
            case (byte)0x22:{
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        msg = "删除用户成功\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_USER_DELETE_SUCCESS));
                        break;
                    }
                    case (byte)0x01:{
                        msg = "删除用户失败\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_USER_DELETE_FAIL));
                        break;
                    }
                }
                break;
            }
            // The device sends its ID and system key in this packet. After the reply write
            // succeeds, both are extracted from the received buffer and passed to authSuccess; if
            // the write fails, authSuccess is not called.
            case (byte)0x2E:{
                //发送
                BleManager.getInstance().write(
                        bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec7-0000-1000-8000-00805f9b34fb",
                        CommondHandle.writeCommond0x2E(),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                if(isTestMode) {
                                    msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x2E(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x2E())) + "\n"  + msg;
                                    msg = "[2E密钥]->" + HexUtil.formatHexString(CommondHandle.get2ESystemKey(buffer)) + "\n"  + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }

                                listener.authSuccess(
                                        CommondHandle.get2EDeviceId(buffer),
                                        CommondHandle.get2ESystemKey(buffer)
                                );
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
                break;
            }
            // The device announces a user registration or change. The code answers with the 0x28
            // command through uploadUserRegister, which needs mBleDevice to be set.
            case (byte)0x28:{
                uploadUserRegister(context);
                break;
            }
            // Same pattern for a user deletion, answered by uploadUserDelete with the 0x29
            // command.
            case (byte)0x29:{
                uploadUserDelete(context);
                break;
            }

            // Unlock record. After the reply write, get2ALockStatus parses the received buffer,
            // and the callback copies the values into the public fields. Only then is
            // ACTION_UPDATE_UNLOCK_REPORT sent, so receivers can read the record through
            // getUnlockReport.
            case (byte)0x2A:{
                //发送
                BleManager.getInstance().write(
                        bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec7-0000-1000-8000-00805f9b34fb",
                        CommondHandle.writeCommond0x2A(),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                if(isTestMode) {
                                    msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x2A(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x2A())) + "\n"  + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }

                                CommondHandle.get2ALockStatus(buffer, new CommondHandle.onLockStatus2AFinishListener() {
                                    @Override
                                    public void lockStatus(boolean isNormalUnlock, byte[] usersId, byte unlockWay, byte[] unlockTime) {
                                        FreedomUnlock9Live.this.isNormalUnlock = isNormalUnlock;
                                        // The arrays are stored as the parser gives them,
                                        // replacing the zeroed ones created at connect time.
                                        FreedomUnlock9Live.this.usersId = usersId;
                                        FreedomUnlock9Live.this.unlockWay = unlockWay;
                                        FreedomUnlock9Live.this.unlockTime = unlockTime;
                                        if(isTestMode) {
                                            msg = "更新开锁记录\n" + msg;
                                        }
                                        context.sendBroadcast(new Intent(ACTION_UPDATE_UNLOCK_REPORT));
                                    }
                                });
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
                break;
            }
            // Start of a self-check session. The step is reset to 0 before the reply, and
            // selfCheckResponse(0, true) tells the listener the lock is ready for single items.
            case (byte)0x50:{
                mStepNum = 0x00;
                //发送
                BleManager.getInstance().write(
                        bleDevice,
                        "0000fee7-0000-1000-8000-00805f9b34fb",
                        "0000fec7-0000-1000-8000-00805f9b34fb",
                        CommondHandle.writeCommond0x50(),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                if(isTestMode) {
                                    msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x50(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x50())) + "\n"  + msg;
                                    context.sendBroadcast(new Intent(TEST));
                                }

                                if(isTestMode) {
                                    msg = "自检状态准备就绪\n"  + msg;
                                }
                                context.sendBroadcast(new Intent(ACTION_SELF_CHECK_STATUS));

                                listener.selfCheckResponse(mStepNum,true);

                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
                break;
            }
            case (byte)0x52:{
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        if(isTestMode) {
                            msg = "AES密钥更新成功\n" + msg;
                        }
                        context.sendBroadcast(new Intent(ACTION_AES_UPDATE_SUCCESS));
                        break;
                    }
                    case (byte)0x01:{
                        if(isTestMode) {
                            msg = "AES密钥更新失败\n" + msg;
                        }
                        context.sendBroadcast(new Intent(ACTION_AES_UPDATE_FAIL));
                        break;
                    }
                }
                break;
            }
            // Result of one self-check item. For a 0x00 or 0x01 result the general SELF_CHECK
            // broadcast is sent, plus an item-specific one when mStepNum is 1 to 5. Example:
            // selfCheck(context, (byte)3) then a 0x00 result sends ACTION_SELF_CHECK_SUCCESS,
            // ACTION_CHECK_BATTERY_SUCCESS and selfCheckResponse(3, true).
            case (byte)0x51:{
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        context.sendBroadcast(new Intent(ACTION_SELF_CHECK_SUCCESS));
                        switch (mStepNum){
                            case 0x01:{
                                if(isTestMode) {
                                    msg = "密码键盘检测成功\n" + msg;
                                }
                                context.sendBroadcast(new Intent(ACTION_CHECK_PWD_SUCCESS));
                                break;
                            }
                            case 0x02:{
                                if(isTestMode) {
                                    msg = "NB网络有效性检测成功\n" + msg;
                                }
                                context.sendBroadcast(new Intent(ACTION_CHECK_NB_SUCCESS));
                                break;
                            }case 0x03:{
                                if(isTestMode) {
                                    msg = "电池盖检测成功\n" + msg;
                                }
                                context.sendBroadcast(new Intent(ACTION_CHECK_BATTERY_SUCCESS));
                                break;
                            }
                            case 0x04:{
                                if(isTestMode) {
                                    msg = "防拆检测成功\n" + msg;
                                }
                                context.sendBroadcast(new Intent(ACTION_CHECK_SPLIT_SUCCESS));
                                break;
                            }
                            case 0x05:{
                                if(isTestMode) {
                                    msg = "锁体状态检测成功\n" + msg;
                                }
                                context.sendBroadcast(new Intent(ACTION_CHECK_LOCK_SUCCESS));
                                break;
                            }
                        }
                        // Reached after the inner switch, so the listener gets the step value even
                        // when it matched none of the five items.
                        listener.selfCheckResponse(mStepNum,true);
                        break;
                    }case (byte)0x01:{
                        context.sendBroadcast(new Intent(ACTION_SELF_CHECK_FAIL));
                    switch (mStepNum){
                        case 0x01:{
                            if(isTestMode) {
                                msg = "密码键盘检测失败\n" + msg;
                            }
                            context.sendBroadcast(new Intent(ACTION_CHECK_PWD_FAIL));
                            break;
                        }
                        case 0x02:{
                            if(isTestMode) {
                                msg = "NB网络有效性检测失败\n" + msg;
                            }
                            context.sendBroadcast(new Intent(ACTION_CHECK_NB_FAIL));
                            break;
                        }case 0x03:{
                            if(isTestMode) {
                                msg = "电池盖检测失败\n" + msg;
                            }
                            context.sendBroadcast(new Intent(ACTION_CHECK_BATTERY_FAIL));
                            break;
                        }
                        case 0x04:{
                            if(isTestMode) {
                                msg = "防拆检测失败\n" + msg;
                            }
                            context.sendBroadcast(new Intent(ACTION_CHECK_SPLIT_FAIL));
                            break;
                        }
                        case 0x05:{
                            if(isTestMode) {
                                msg = "锁体状态检测失败\n" + msg;
                            }
                            context.sendBroadcast(new Intent(ACTION_CHECK_LOCK_FAIL));
                            break;
                        }
                    }
                        // Same as the success path: the step is reported with false whether or not
                        // it matched a known item.
                        listener.selfCheckResponse(mStepNum,false);
                        break;
                    }
                }
                break;
            }
            // Answer to requestEid; 0x02 reports a timeout in addition to success and failure.
            case (byte)0x55:{
                switch (CommondHandle.decrypt(buffer)[0]) {
                    case (byte) 0x00: {
                        msg = "请求读取身份证数据读取成功\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_REQUEST_EID_SUCCESS));
                        break;
                    }
                    case (byte) 0x01: {
                        msg = "请求读取身份证数据读取失败\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_REQUEST_EID_FAIL));
                        break;
                    }
                    case (byte) 0x02: {
                        msg = "请求读取身份证数据读取超时\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_REQUEST_EID_TIMEOUT));
                        break;
                    }
                }
                break;
            }case (byte)0x57:{//身份证认证结果上报成功
                msg = "身份证认证结果上报成功\n" + msg;
                context.sendBroadcast(new Intent(ACTION_EID_AUTH_RESULT_SUCCESS));
                break;
            }
            // Answer to onOrOff. A decrypted 0x00 maps to ACTION_ONOROFF_ON and 0x01 to
            // ACTION_ONOROFF_OFF.
            case (byte)0x58:{
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        msg = "解除停用\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_ONOROFF_ON));
                        break;
                    }
                    case (byte)0x01:{
                        msg = "开启停用\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_ONOROFF_OFF));
                        break;
                    }
                }
                break;
            }
            // Like 0x57, the rent-period reply is taken as success without reading its body.
            case (byte)0x59:{//租期设置成功
                msg = "租期设置陈成功\n" + msg;
                context.sendBroadcast(new Intent(ACTION_SET_RENT_SUCCESS));
                break;
            }

            // Answer to otaRequestWrite. On success a dialog asks the user first, and the package
            // transfer starts only from the positive button, using the file in mFile.
            // AlertDialog.Builder needs an Activity-based context here.
            case (byte)0x60:{
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        new AlertDialog.Builder(context)
                                .setMessage("请求升级成功")
                                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        msg = "请求升级成功\n" + msg;
                                        otaSendPackageWrite(context);
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .show();
                        break;
                    }
                    case (byte)0x01:{
                        msg = "请求升级失败\n" + msg;
                        Toast.makeText(context, "请求升级失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            }
            // Final firmware update result, reported by the device after the transfer; it is shown
            // only as a Toast, with no broadcast.
            case (byte)0x61:{
                switch (CommondHandle.decrypt(buffer)[0]){
                    case (byte)0x00:{
                        msg = "升级成功\n" + msg;
                        Toast.makeText(context, "升级成功", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case (byte)0x01:{
                        msg = "升级失败\n" + msg;
                        Toast.makeText(context, "升级失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            }

            // Unknown command codes are ignored without a broadcast.
            default:
                break;
        }
    }


    /**
     * 对外回调接口：认证成功、自检结果.
     */
    public interface OnCommondListener {
        /**
         * Receives the device ID and system key extracted from a 0x2E packet.
         */
        void authSuccess(byte[] deviceId, byte[] systemKey);
        /**
         * Receives the self-check step (0 for the ready signal from 0x50) and whether it passed.
         */
        void selfCheckResponse(byte state, boolean isSuc);
    }

    /**
     * 判断蓝牙连接是否正常.
     */
    public boolean isBleDeviceConnect(){
        // Reflects only the stored device. It becomes false after a connect failure or disconnect,
        // not after a write error.
        return !(mBleDevice == null);
    }

    /**
     * Writes bytes wrapped by CommondHandle.nativeWriteForTest. The log shows the bytes as passed
     * in, not the wrapped form.
     */
    public void testNativeWrite(final Context context, final byte[] bytes) {
        if (mBleDevice == null) {
            Toast.makeText(context, "身份证写入（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.nativeWriteForTest(bytes),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(bytes) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * Sends a caller-built command. With isCheckSum true, byte 3 of the caller's own array is
     * overwritten with CommondHandle.checkSum(bytes, 4) before wrapping, so the caller sees the
     * changed array afterwards.
     */
    public void testWrite(final Context context, final byte[] bytes,boolean isCheckSum) {
        if (mBleDevice == null) {
            Toast.makeText(context, "测试写（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        // Exactly 20 bytes are required. Null or any other length is rejected with a Toast before
        // anything is changed.
        if (bytes == null || bytes.length != 20){
            Toast.makeText(context, "请写入标准20位byte数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if(isCheckSum) {
            Log.e("***", "1byte：" + HexUtil.formatHexString(bytes));
            bytes[3] = CommondHandle.checkSum(bytes, 4);
            Log.e("***", "2byte：" + HexUtil.formatHexString(bytes));
        }


        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeForTest(bytes),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeForTest(bytes), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeForTest(bytes))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * 外部调用.
     */
    public void unlock(Context context) {
        // Sends the 0x2B command. The outcome arrives later as a 0x2B packet handled in dealBytes,
        // which also disconnects.
        if(mBleDevice == null){
            Toast.makeText(context, "开锁失败（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }


        if(isTestMode) {
            msg = "开锁中\n"  + msg;
        }
        context.sendBroadcast(new Intent(ACTION_UNLOCKING));
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x2B(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x2B(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x2B())) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // Of the command methods, only unlock reports a write failure. Here the
                        // fail broadcast is sent without any packet from the lock.
                        context.sendBroadcast(new Intent(ACTION_UNLOCK_FAIL));
                    }
                });
    }

    /**
     * 外部调用.
     */
    public void resetLock(Context context) {
        if (mBleDevice == null) {
            Toast.makeText(context, "恢复出厂设置失败（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }


        if(isTestMode) {
            msg = "初始化中\n"  + msg;
        }
        // Sends 0x2D. The lock's 0x2D answer drives the success or failure broadcast and ends the
        // connection.
        context.sendBroadcast(new Intent(ACTION_RESET_LOCK_ING));
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x2D(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x2D(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x2D())) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }
    /**
     * 外部调用.
     */
    public void selfCheck(final Context context, final byte checkProject) {
        if (mBleDevice == null) {
            Toast.makeText(context, "自检失败（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before writing so the 0x51 answer can be matched to this item. A second call
        // before the answer arrives replaces it.
        mStepNum = checkProject;
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x51(checkProject),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x51(checkProject), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x51(checkProject))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }
    /**
     * 外部调用.
     */
    public void registerUser(final Context context,final byte lockWay,final String password){
        // Sends 0x20 with the chosen way. For way 0x02 the password command follows, but that call
        // sits inside the test-mode block, so it is skipped when isTestMode is false.
        if (mBleDevice == null) {
            Toast.makeText(context, "注册用户失败（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;

        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x20(lockWay),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x20(lockWay), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x20(lockWay))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                            // registerUserByPassword is reached only after the 0x20 write has
                            // succeeded, so the two commands go out in that order.
                            if(lockWay == 0x02){
                                registerUserByPassword(context,password);
                            }
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }
    /**
     * 外部调用.
     */
    public void deleteUser(final Context context,final byte userID1,final byte userID2){
        // The two ID bytes are passed to writeCommond0x22 in the given order; the lock's 0x22
        // answer carries the result.
        if (mBleDevice == null) {
            Toast.makeText(context, "删除用户ID命令（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x22(userID1,userID2),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x22(userID1,userID2), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x22(userID1,userID2))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }
    /**
     * 外部调用.
     */
    public void registerUserByPassword(final Context context,final String password){
        if (mBleDevice == null) {
            Toast.makeText(context, "注册用户密码失败（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first six characters are checked and used. Longer strings pass with the rest
        // ignored, so "1234567" sends the same command as "123456".
        if (password.length() < 6 || !TextUtils.isDigitsOnly(password.substring(0, 6))) {
            Toast.makeText(context, "注册用户密码失败（密码需为6位数字）", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each digit character becomes its numeric value as a byte. "123456" is therefore sent as
        // 1, 2, 3, 4, 5, 6, not as character codes.
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x21(
                        Byte.parseByte(""+password.charAt(0)),
                        Byte.parseByte(""+password.charAt(1)),
                        Byte.parseByte(""+password.charAt(2)),
                        Byte.parseByte(""+password.charAt(3)),
                        Byte.parseByte(""+password.charAt(4)),
                        Byte.parseByte(""+password.charAt(5))
                ),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x21(
                                    Byte.parseByte(""+password.charAt(0)),
                                    Byte.parseByte(""+password.charAt(1)),
                                    Byte.parseByte(""+password.charAt(2)),
                                    Byte.parseByte(""+password.charAt(3)),
                                    Byte.parseByte(""+password.charAt(4)),
                                    Byte.parseByte(""+password.charAt(5))
                                    ), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x21(
                                    Byte.parseByte(""+password.charAt(0)),
                                    Byte.parseByte(""+password.charAt(1)),
                                    Byte.parseByte(""+password.charAt(2)),
                                    Byte.parseByte(""+password.charAt(3)),
                                    Byte.parseByte(""+password.charAt(4)),
                                    Byte.parseByte(""+password.charAt(5))
                                    ))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * 外部调用.
     */
    public void uploadUserRegister(Context context){
        // Called from dealBytes when the lock sends 0x28, and writes the 0x28 command in reply.
        if (mBleDevice == null) {
            Toast.makeText(context, "上报注册、修改单用户信息（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x28(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x28(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x28())) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * 外部调用.
     */
    public void uploadUserDelete(Context context){
        // Called from dealBytes on a 0x29 packet, and writes the 0x29 command in reply.
        if (mBleDevice == null) {
            Toast.makeText(context, "上报注册、修改单用户信息（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x29(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x29(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x29())) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * 外部调用.
     */
    public void updateAES(final Context context, final byte[] aesCode){
        if (mBleDevice == null) {
            Toast.makeText(context, "AES密钥更新命令（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }

        // The key must be exactly 16 bytes. The lock answers with 0x52, which maps to the AES
        // update broadcasts.
        if(aesCode == null || aesCode.length != 16){
            Toast.makeText(context, "AES密钥更新命令（请设置正确的16位密钥）", Toast.LENGTH_SHORT).show();
            return;
        }

        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x52(aesCode),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x52(aesCode), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x52(aesCode))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });

    }

    /**
     * 外部调用.
     */
    public void eidAuthResult(Context context, final byte flag){
        // Sends the flag in a 0x57 command. The lock's 0x57 packet then triggers
        // ACTION_EID_AUTH_RESULT_SUCCESS.
        if (mBleDevice == null) {
            Toast.makeText(context, "身份证认证结果（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }

        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x57(flag),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x57(flag), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x57(flag))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * 外部调用.
     */
    public void onOrOff(Context context, final byte onOrOff){
        // Sends the flag in a 0x58 command. The decrypted result byte of the answer selects the ON
        // or OFF broadcast.
        if (mBleDevice == null) {
            Toast.makeText(context, "设备启停命令（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x58(onOrOff),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x58(onOrOff), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x58(onOrOff))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });

    }
    /**
     * 外部调用.
     */
    public void rentTimeSet(Context context,final long startTimeStamp,final long endTimeStamp){
        // Both timestamps go to writeCommond0x59 unchanged; that builder decides their unit and
        // encoding.
        if (mBleDevice == null) {
            Toast.makeText(context, "租期设置命令（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x59(startTimeStamp,endTimeStamp),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x59(startTimeStamp,endTimeStamp), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x59(startTimeStamp,endTimeStamp))) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }
    /**
     * 外部调用.
     */
    public void requestEid(Context context){
        // Sends 0x55; the answer reports success, failure or timeout.
        if (mBleDevice == null) {
            Toast.makeText(context, "请求读取身份证数据命令（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x55(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (isTestMode) {
                            msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x55(), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x55())) + "\n" + msg;
                            context.sendBroadcast(new Intent(TEST));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * Index of the next OTA packet to write. Both otaInSend overloads share it, and it advances
     * only on a successful write.
     */
    int otaPos = 0;

    /**
     * Transfer start time in milliseconds, used to show elapsed seconds in the progress dialog.
     */
    long otaTime = 0;

    /**
     * Firmware file chosen by otaRequestWrite, read by otaSendPackageWrite after the lock accepts
     * the request.
     */
    File mFile = null;
    /**
     * Sends a ready-made list of packets starting from the first, reporting progress and
     * completion to the listener.
     */
    public void circleWrite(List<byte[]> list,final otaStatusListener listener){
        otaPos = 0;
        otaInSend(list,listener);
    }

    /**
     * Stores the file before the null check, so passing null also clears a file chosen earlier.
     * The request carries the file length; the transfer waits for the lock's 0x60 answer and the
     * user's confirmation.
     */
    public void otaRequestWrite(Context context,byte test,final File file){
        if (mBleDevice == null) {
            Toast.makeText(context, "OTA升级请求失败（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }

        mFile = file;

        if(mFile == null){
            Toast.makeText(context, "无效的文件", Toast.LENGTH_SHORT).show();
            return;
        }

        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                CommondHandle.writeCommond0x60(test,file.length()),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // This log line and the ACTION_OTA_REQUEST broadcast are sent regardless
                        // of test mode.
                        msg = "写：" + HexUtil.formatHexString(Arrays.copyOfRange(CommondHandle.writeCommond0x60(test,file.length()), 0, 4)) + HexUtil.formatHexString(CommondHandle.decrypt(CommondHandle.writeCommond0x60(test,file.length()))) + "\n" + msg;
                        context.sendBroadcast(new Intent(ACTION_OTA_REQUEST));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }

    /**
     * Builds the packets with OTAUtil.otaPackages from mFile, restarts at position 0, and shows a
     * dialog that refreshes on each acknowledged write.
     */
    public void otaSendPackageWrite(final Context context){
        if (mBleDevice == null) {
            Toast.makeText(context, "OTA升级发包（没有连接到设备）", Toast.LENGTH_SHORT).show();
            return;
        }

        List<byte[]> list = OTAUtil.otaPackages(mFile);
        otaPos = 0;
        otaTime = new Date().getTime();

        // The dialog is shown again on each progress call. It therefore first appears after the
        // first packet is acknowledged, not before the transfer starts.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        otaInSend(list, new otaStatusListener() {
            @Override
            public void getProgress(int progress) {
                // Elapsed time uses integer division, so 2500 ms shows as 2s.
                progressDialog.setMessage("(" + progress + "%)" + "正在传输(" + "耗时：" + (new Date().getTime() - otaTime)/1000 + "s)");
                progressDialog.show();
            }

            @Override
            public void complete() {
                progressDialog.setMessage("传输完成" + "(" + "耗时：" + (new Date().getTime() - otaTime)/1000 + "s)");
                progressDialog.show();
                // new Handler() binds to the Looper of the thread running complete. The dialog
                // closes 1000 ms after the final message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                },1000);
            }
        });
    }

    /**
     * Progress is a whole percentage. complete is called once the position reaches the list size.
     */
    public interface otaStatusListener{
        void getProgress(int progress);
        void complete();
    }

    /**
     * Splits a raw byte array into 20-byte packets and sends them. It does not reset otaPos, so
     * the caller must set it to 0 first unless a transfer is being resumed.
     */
    public void otaInSend(byte[] buffer,final otaStatusListener listener){
        List<byte[]> list = new ArrayList<>();
        List<Byte> mList = new ArrayList<>();

        Log.e("***","嘻嘻嘻");

        // 按20字节分包，最后一包不足时补0
        for(int i = 0;i<buffer.length;i++){
            mList.add(buffer[i]);
            // A packet is cut when 20 bytes are gathered or the last byte is reached. 45 bytes
            // give packets of 20, 20 and 5; the last is filled with 15 zero bytes because new byte
            // arrays start zeroed.
            if(mList.size() == 20 || i == buffer.length -1){
                byte[] bytes = new byte[20];
                for(int j = 0;j<mList.size();j++){
                    bytes[j] = mList.get(j);
                }
                list.add(bytes);
                mList.clear();
            }
        }

        for(int i = 0;i<list.size();i++){
            Log.e("***","--->" + HexUtil.formatHexString(list.get(i)));
        }

        Log.e("***","啦啦啦");

        // An empty input gives no packets, so with otaPos at 0 the listener's complete is called
        // at once.
        otaInSend(list, listener);
    }
    /**
     * Writes one packet at a time. Each success advances otaPos and starts the next write from the
     * callback, so only one write is ever outstanding. A failed write leaves otaPos where it was,
     * and no further packet is sent.
     */
    public void otaInSend(final List<byte[]> list,final otaStatusListener listener){
        // When otaPos equals list.size(), every packet has been acknowledged.
        if(otaPos == list.size()){
            listener.complete();
            return;
        }
        
        BleManager.getInstance().write(
                mBleDevice,
                "0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                list.get(otaPos),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // Logged before the increment, so it shows the packet just acknowledged.
                        Log.e("***", "ota--->" + HexUtil.formatHexString(list.get(otaPos)));
                        otaPos++;
                        // Integer percentage after the increment. With 3 packets, the calls report
                        // 33, 66 and 100.
                        listener.getProgress( otaPos * 100 / list.size());
                        otaInSend(list,listener);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                });
    }
}
