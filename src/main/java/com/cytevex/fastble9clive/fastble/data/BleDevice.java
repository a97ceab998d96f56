package com.cytevex.fastble9clive.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A remote device, as a scan found it or as named by its MAC address.
 */
public class BleDevice {

    private BluetoothDevice mDevice;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    /**
     * The name the device advertises; null when it advertises none.
     */
    public String getName() {
        return mDevice.getName();
    }

    public String getMac() {
        return mDevice.getAddress();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }
}
