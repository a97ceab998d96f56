/*
 * Abstract callback for an MTU request, reporting either the new MTU or the failure.
 */
package com.cytevex.fastble9clive.fastble.callback;

import com.cytevex.fastble9clive.fastble.exception.BleException;

public abstract class BleMtuChangedCallback extends BleBaseCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
