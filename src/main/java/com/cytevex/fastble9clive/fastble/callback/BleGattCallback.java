/*
 * Abstract connection callback built on the platform GATT callback, so one object receives raw
 * GATT events and the library's own connect events: start, failure, success and disconnect.
 */
package com.cytevex.fastble9clive.fastble.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.cytevex.fastble9clive.fastble.data.BleDevice;
import com.cytevex.fastble9clive.fastble.exception.BleException;

@TargetApi(18)
public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);

}
