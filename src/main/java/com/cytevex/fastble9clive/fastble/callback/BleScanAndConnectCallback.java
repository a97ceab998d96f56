/*
 * Combines scan events with connection events, and the scan ends with one device rather than a
 * list; onLeScan does nothing unless overridden.
 */
package com.cytevex.fastble9clive.fastble.callback;

import com.cytevex.fastble9clive.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback implements BleScanPresenterImp {

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanFinished(BleDevice scanResult);
}
