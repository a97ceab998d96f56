/*
 * Abstract callback for a characteristic read, receiving either the bytes read or the failure.
 */
package com.cytevex.fastble9clive.fastble.callback;

import com.cytevex.fastble9clive.fastble.exception.BleException;

public abstract class BleReadCallback extends BleBaseCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
