/*
 * Abstract indication callback that reports whether enabling succeeded or failed, then delivers
 * the bytes of each changed value.
 */
package com.cytevex.fastble9clive.fastble.callback;

import com.cytevex.fastble9clive.fastble.exception.BleException;

public abstract class BleIndicateCallback extends BleBaseCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
