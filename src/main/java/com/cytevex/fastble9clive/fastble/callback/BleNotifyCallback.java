/*
 * Abstract notification callback that reports whether enabling succeeded or failed, then delivers
 * the bytes of each changed value.
 */
package com.cytevex.fastble9clive.fastble.callback;

import com.cytevex.fastble9clive.fastble.exception.BleException;

public abstract class BleNotifyCallback extends BleBaseCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
