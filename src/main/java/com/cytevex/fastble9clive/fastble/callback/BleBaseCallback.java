package com.cytevex.fastble9clive.fastble.callback;

/**
 * Common base of the per-operation callbacks (write, read, indicate, notify, rssi, mtu). BleManager
 * keeps them by characteristic and calls them on the main thread.
 */
public abstract class BleBaseCallback {
}
