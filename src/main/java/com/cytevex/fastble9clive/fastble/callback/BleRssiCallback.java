/*
 * Abstract callback for a signal-strength read, receiving either the RSSI value or the failure.
 */
package com.cytevex.fastble9clive.fastble.callback;

import com.cytevex.fastble9clive.fastble.exception.BleException;

public abstract class BleRssiCallback extends BleBaseCallback {

    public abstract void onRssiFailure(BleException exception);

    public abstract void onRssiSuccess(int rssi);
}
