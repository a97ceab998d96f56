/*
 * Singleton that scans for, connects to, subscribes to and writes to Bluetooth LE devices. init
 * must run first to get the adapter. Every stack callback is posted to one main-looper handler
 * before it touches the scan state, the found-device list or a connection, so those are read and
 * changed on one thread. Each BleConnection owns one GATT and counts retries of a failing connect.
 * It keeps pending writes in a FIFO queue and pending subscriptions by characteristic UUID. Each
 * pending Operation is also posted as a delayed Runnable that fails it when the device does not
 * answer in time.
 */
package com.cytevex.fastble9clive.fastble;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cytevex.fastble9clive.fastble.callback.BleGattCallback;
import com.cytevex.fastble9clive.fastble.callback.BleIndicateCallback;
import com.cytevex.fastble9clive.fastble.callback.BleScanCallback;
import com.cytevex.fastble9clive.fastble.callback.BleWriteCallback;
import com.cytevex.fastble9clive.fastble.data.BleDevice;
import com.cytevex.fastble9clive.fastble.data.BleScanState;
import com.cytevex.fastble9clive.fastble.exception.BleException;
import com.cytevex.fastble9clive.fastble.exception.OtherException;
import com.cytevex.fastble9clive.fastble.exception.TimeoutException;
import com.cytevex.fastble9clive.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans, connects, subscribes and writes over the platform's Bluetooth LE API. Every result reaches
 * the callbacks on the main thread, whatever thread the stack reported it on.
 */
@TargetApi(18)
public class BleManager {

    private static final String TAG = "BleManager";
    /**
     * Descriptor that indicate writes ENABLE_INDICATION_VALUE into; a characteristic without it is
     * refused before anything is sent.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds one connect attempt may take, from connectGatt through service discovery; every
     * retry posts a fresh timeout of this length.
     */
    private static final long CONNECT_TIMEOUT = 10000;

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Builder defaults: no service filter, no name filter and a 10000 ms scan timeout.
     */
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    /**
     * Main-looper handler that runs every result, scan timeout, connect timeout, operation timeout
     * and retry, so their order is the order they were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean enableLog;
    /**
     * With the default 0, the first failed attempt goes straight to onConnectFail.
     */
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    /**
     * Read when each write or subscription is posted, so a change applies only to operations
     * started afterwards.
     */
    private int operateTimeout = 5000;

    /**
     * Live connections by MAC address.
     */
    private final Map<String, BleConnection> connections = new LinkedHashMap<>();

    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The stack may call onLeScan on its own thread; posting moves the device to the
            // handler thread, where scanState and scanResults live.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceFound(device);
                }
            });
        }
    };

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // Ends the scan exactly as a manual cancelScan does, including the onScanFinished
            // report.
            cancelScan();
        }
    };

    public static BleManager getInstance() {
        // Holder-class idiom: the JVM creates INSTANCE on the first call and class loading makes
        // that one-time creation thread-safe.
        return BleManagerHolder.INSTANCE;
    }

    private static class BleManagerHolder {
        private static final BleManager INSTANCE = new BleManager();
    }

    private BleManager() {
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is missing; a null adapter
        // makes isSupportBle and isBlueEnable return false, so scan and connect then report
        // failure.
        bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Stops the scan and closes every connection without reporting it. The settings and the
     * adapter from init stay, so the manager can be used again at once.
     */
    public void destroy() {
        cancelScan();
        for (BleConnection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
    }

    public BleManager enableLog(boolean enable) {
        this.enableLog = enable;
        return this;
    }

    /**
     * A failed connect is tried again count times, interval ms apart, before onConnectFail.
     */
    public BleManager setReConnectCount(int count, long interval) {
        // Example: setReConnectCount(15, -1) keeps 10 retries 0 ms apart. A negative count never
        // passes retry < reConnectCount, so no retry happens.
        this.reConnectCount = count > 10 ? 10 : count;
        this.reConnectInterval = interval < 0 ? 0 : interval;
        return this;
    }

    /**
     * How long a write or a subscription may wait for the device's answer.
     */
    public BleManager setOperateTimeout(int timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public boolean isSupportBle() {
        return context != null && bluetoothAdapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void initScanRule(BleScanRuleConfig config) {
        this.scanRuleConfig = config;
    }

    /**
     * Scans for devices advertising the rule's services; each new device whose name passes the
     * rule comes to onScanning. The scan ends at the rule's timeout or at cancelScan, and
     * onScanFinished gets every device found.
     */
    public void scan(BleScanCallback callback) {
        // A second scan while one runs is refused without touching the running one's callback or
        // results.
        if (!isBlueEnable() || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        // Cleared per scan, so the duplicate check and the list in onScanFinished cover only this
        // scan.
        scanResults.clear();
        // A null array from the default rule means startLeScan filters on no service.
        boolean success = bluetoothAdapter.startLeScan(scanRuleConfig.getServiceUuids(), leScanCallback);
        if (success) {
            scanState = BleScanState.STATE_SCANNING;
            if (scanRuleConfig.getScanTimeOut() > 0) {
                handler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
            }
        } else {
            // State stays idle and the callback is dropped, so no onScanning or onScanFinished
            // follows a failed start.
            scanCallback = null;
        }
        callback.onScanStarted(success);
    }

    private void onDeviceFound(BluetoothDevice device) {
        // Advertisements posted before cancelScan but run after it fail the state check and are
        // dropped; a device with a null name fails any non-empty name rule.
        if (scanState != BleScanState.STATE_SCANNING || !scanRuleConfig.matchName(device.getName())) {
            return;
        }
        // The stack reports every advertisement, and this linear check by MAC keeps each device to
        // one report per scan.
        for (BleDevice item : scanResults) {
            if (item.getMac().equals(device.getAddress())) {
                return;
            }
        }
        BleDevice bleDevice = new BleDevice(device);
        scanResults.add(bleDevice);
        log("found " + device.getName() + " " + device.getAddress());
        // Each new device goes first to onLeScan, then to onScanning.
        BleScanCallback callback = scanCallback;
        callback.onLeScan(bleDevice);
        callback.onScanning(bleDevice);
    }

    public void cancelScan() {
        // No-op when idle, so a timeout and a manual cancel in either order report onScanFinished
        // once.
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        bluetoothAdapter.stopLeScan(leScanCallback);
        scanState = BleScanState.STATE_IDLE;
        BleScanCallback callback = scanCallback;
        // State and callback are reset before calling out, and the list passed is a copy. A new
        // scan started inside onScanFinished therefore clears scanResults without emptying the
        // list it was given.
        scanCallback = null;
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(new BleDevice(bluetoothAdapter.getRemoteDevice(mac)), callback);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable!"));
            return;
        }
        // A connection already held for the same MAC is closed without any callback and replaced;
        // its late events are dropped because it is closed.
        BleConnection old = connections.remove(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        BleConnection connection = new BleConnection(bleDevice, callback);
        // Put into the map before connect runs, so an immediate failure inside connect finds and
        // removes this entry.
        connections.put(bleDevice.getMac(), connection);
        connection.connect();
    }

    /**
     * Turns on indications of the characteristic: each value the device sends then comes to
     * onCharacteristicChanged.
     */
    public void indicate(BleDevice bleDevice, String uuid_service, String uuid_indicate, BleIndicateCallback callback) {
        BleConnection connection = connections.get(bleDevice.getMac());
        // characteristic returns null until service discovery has succeeded, so a missing
        // connection, an unfinished connect, a missing service and a missing characteristic all
        // get the same failure.
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuid_service, uuid_indicate);
        if (characteristic == null) {
            callback.onIndicateFailure(new OtherException("this characteristic not support indicate!"));
            return;
        }
        connection.indicate(characteristic, callback);
    }

    /**
     * Writes one value; onWriteSuccess(1, 1, data) once the device has taken it.
     */
    public void write(BleDevice bleDevice, String uuid_service, String uuid_write, byte[] data, BleWriteCallback callback) {
        // Empty data is refused before the connection is even looked up.
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new OtherException("the data to be written is empty"));
            return;
        }
        BleConnection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuid_service, uuid_write);
        if (characteristic == null) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        connection.write(characteristic, data, callback);
    }

    /**
     * Disconnects every device; each one's onDisConnected reports an active disconnect.
     */
    public void disconnectAllDevice() {
        // Each disconnect posts its onDisConnected, so those callbacks run after clear below has
        // emptied the map.
        for (BleConnection connection : new ArrayList<>(connections.values())) {
            connection.disconnect();
        }
        connections.clear();
    }

    private void log(String msg) {
        if (enableLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * One device's GATT connection. The stack's events are posted to the main thread, and an event
     * of a GATT this connection no longer holds is dropped.
     */
    private class BleConnection extends BluetoothGattCallback {

        private final BleDevice device;
        private final BleGattCallback callback;
        private BluetoothGatt gatt;
        /**
         * Failed attempts so far; it is never reset, so the retry budget covers the whole life of
         * this connection.
         */
        private int retry;
        /**
         * Set only after service discovery succeeds, not when the link comes up.
         */
        private boolean connected;
        /**
         * Once set it stays set: every later event, timeout and retry of this connection is
         * ignored.
         */
        private boolean closed;
        /**
         * Kept after a subscription succeeds, so incoming values find their callback; subscribing
         * holds only descriptor writes not yet answered.
         */
        private final Map<UUID, BleIndicateCallback> indicateCallbacks = new HashMap<>();
        private final Map<UUID, Operation> subscribing = new HashMap<>();
        /**
         * Answers are matched to writes by position, head first, not by characteristic.
         */
        private final ArrayDeque<Operation> writing = new ArrayDeque<>();

        private final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                // Goes through connectError's guard, so a timeout that fires after discovery has
                // succeeded does nothing.
                connectError(new TimeoutException());
            }
        };

        BleConnection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void connect() {
            // Runs for every attempt, retries included.
            callback.onStartConnect();
            // Armed before connectGatt, so an attempt the stack never answers still ends.
            handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
            // autoConnect false asks for a direct connection, and this object receives the stack's
            // GATT events.
            gatt = device.getDevice().connectGatt(context, false, this);
            log("connect " + device.getMac());
            if (gatt == null) {
                // A null GATT counts as a failed attempt and may be retried like any other.
                connectError(new OtherException("connectGatt failed"));
            }
        }

        private void connectError(BleException exception) {
            if (closed || connected) {
                return;
            }
            // Cancelled so the next attempt's postDelayed is the only pending timeout.
            handler.removeCallbacks(connectTimeout);
            BluetoothGatt old = gatt;
            // Cleared before disconnect and close, so any event the old GATT still sends fails the
            // g != gatt check.
            gatt = null;
            if (old != null) {
                old.disconnect();
                old.close();
            }
            // Example: reConnectCount 2 gives the first attempt plus two retries; the third
            // failure reports onConnectFail.
            if (retry < reConnectCount) {
                retry++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A destroy, disconnect or replacement during the wait marks this closed
                        // and stops the retry.
                        if (!closed) {
                            connect();
                        }
                    }
                }, reConnectInterval);
            } else {
                close();
                // Removes the map entry only if it still points to this connection.
                if (connections.get(device.getMac()) == this) {
                    connections.remove(device.getMac());
                }
                callback.onConnectFail(device, exception);
            }
        }

        BluetoothGattCharacteristic characteristic(String uuid_service, String uuid_characteristic) {
            // A null result here is what indicate and write report as an unsupported
            // characteristic.
            if (!connected || gatt == null) {
                return null;
            }
            // UUID.fromString throws IllegalArgumentException for a malformed string.
            BluetoothGattService service = gatt.getService(UUID.fromString(uuid_service));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuid_characteristic));
        }

        void indicate(BluetoothGattCharacteristic characteristic, BleIndicateCallback indicateCallback) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            // setCharacteristicNotification enables local delivery of values; the descriptor write
            // below is what asks the device to send them.
            if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                indicateCallback.onIndicateFailure(new OtherException("gatt setCharacteristicNotification fail"));
                return;
            }
            UUID key = characteristic.getUuid();
            // Stored before writeDescriptor, so the answer, and values arriving right after it,
            // find their entries.
            indicateCallbacks.put(key, indicateCallback);
            Operation operation = new Operation(indicateCallback, null);
            subscribing.put(key, operation);
            handler.postDelayed(operation, operateTimeout);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            // A false return means the stack did not start the write; all three entries and the
            // timeout are undone so nothing reports later.
            if (!gatt.writeDescriptor(descriptor)) {
                handler.removeCallbacks(operation);
                subscribing.remove(key);
                indicateCallbacks.remove(key);
                indicateCallback.onIndicateFailure(new OtherException("gatt writeDescriptor fail"));
            }
        }

        void write(BluetoothGattCharacteristic characteristic, byte[] data, BleWriteCallback writeCallback) {
            Operation operation = new Operation(writeCallback, data);
            // Queued and timed before writeCharacteristic, so the answer always finds its entry at
            // the queue's head.
            writing.add(operation);
            handler.postDelayed(operation, operateTimeout);
            characteristic.setValue(data);
            // Default type is a write with response, so onCharacteristicWrite means the device
            // acknowledged it.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            log("write " + data.length + " bytes to " + characteristic.getUuid());
            if (!gatt.writeCharacteristic(characteristic)) {
                handler.removeCallbacks(operation);
                // The just-added operation sits at the tail, so searching from the end finds it
                // first.
                writing.removeLastOccurrence(operation);
                writeCallback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
            }
        }

        /**
         * Closes the GATT; a live connection then reports an active disconnect.
         */
        void disconnect() {
            // Read before close clears them; a connection that never finished connecting reports
            // nothing.
            boolean wasConnected = connected;
            final BluetoothGatt old = gatt;
            close();
            if (wasConnected) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Active disconnect, with the GATT as it was and status 0.
                        callback.onDisConnected(true, device, old, 0);
                    }
                });
            }
        }

        void close() {
            closed = true;
            connected = false;
            // Pending timeouts are removed before the queues are cleared, so pending writes and
            // subscriptions end with no callback.
            handler.removeCallbacks(connectTimeout);
            for (Operation operation : writing) {
                handler.removeCallbacks(operation);
            }
            for (Operation operation : subscribing.values()) {
                handler.removeCallbacks(operation);
            }
            writing.clear();
            subscribing.clear();
            indicateCallbacks.clear();
            if (gatt != null) {
                BluetoothGatt old = gatt;
                gatt = null;
                old.disconnect();
                old.close();
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            // Forwarded at once on the stack's thread; the handling below runs later on the main
            // thread.
            callback.onConnectionStateChange(g, status, newState);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events of a GATT from an earlier attempt, or arriving after close, are
                    // dropped.
                    if (closed || g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // On link-up, discovery starts; success is reported only from
                        // onServicesDiscovered. A repeated CONNECTED after success is ignored.
                        if (!connected && !g.discoverServices()) {
                            connectError(new OtherException("GATT discover services fail"));
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A drop after success is reported once as a passive disconnect. Before
                        // success, it counts as a failed attempt that may be retried.
                        if (connected) {
                            close();
                            if (connections.get(device.getMac()) == BleConnection.this) {
                                connections.remove(device.getMac());
                            }
                            callback.onDisConnected(false, device, g, status);
                        } else {
                            connectError(new OtherException("GATT connect fail, status " + status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            callback.onServicesDiscovered(g, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The connected check drops a second discovery result after success.
                    if (closed || connected || g != gatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        handler.removeCallbacks(connectTimeout);
                        // Marked connected before calling out, so characteristic lookups already
                        // work inside onConnectSuccess.
                        connected = true;
                        log("connected " + device.getMac());
                        callback.onConnectSuccess(device, g, status);
                    } else {
                        connectError(new OtherException("GATT discover services fail, status " + status));
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            callback.onDescriptorWrite(g, descriptor, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    UUID key = descriptor.getCharacteristic().getUuid();
                    // Matched by characteristic UUID; an answer whose operation already timed out
                    // finds nothing and is dropped.
                    Operation operation = subscribing.remove(key);
                    if (operation == null) {
                        return;
                    }
                    handler.removeCallbacks(operation);
                    BleIndicateCallback indicateCallback = (BleIndicateCallback) operation.callback;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        indicateCallback.onIndicateSuccess();
                    } else {
                        // On failure the value callback is removed too, so no values reach a
                        // subscription that never started; on success it stays.
                        indicateCallbacks.remove(key);
                        indicateCallback.onIndicateFailure(new OtherException("gatt descriptor write fail, status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            callback.onCharacteristicWrite(g, characteristic, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    Operation operation = writing.poll();
                    if (operation == null) {
                        return;
                    }
                    handler.removeCallbacks(operation);
                    BleWriteCallback writeCallback = (BleWriteCallback) operation.callback;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The whole value goes as one write, so success is always packet 1 of 1.
                        writeCallback.onWriteSuccess(1, 1, operation.data);
                    } else {
                        writeCallback.onWriteFailure(new OtherException("gatt write fail, status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            callback.onCharacteristicChanged(g, characteristic);
            // The characteristic's value can be overwritten by the next notification before the
            // post runs, so it is copied first; the three-argument overload below copies its value
            // too.
            byte[] value = characteristic.getValue();
            deliver(g, characteristic.getUuid(), value == null ? null : value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            callback.onCharacteristicChanged(g, characteristic, value);
            deliver(g, characteristic.getUuid(), value == null ? null : value.clone());
        }

        private void deliver(final BluetoothGatt g, final UUID key, final byte[] value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up when the post runs, so values arriving after a failed subscription
                    // or after close find nothing.
                    BleIndicateCallback indicateCallback = indicateCallbacks.get(key);
                    if (g == gatt && indicateCallback != null) {
                        indicateCallback.onCharacteristicChanged(value);
                    }
                }
            });
        }
    }

    /**
     * A write or a subscription waiting for the device; run as a Runnable it is the timeout.
     */
    private class Operation implements Runnable {

        /**
         * BleWriteCallback for writes, BleIndicateCallback for subscriptions; data is null for
         * subscriptions.
         */
        final Object callback;
        final byte[] data;

        Operation(Object callback, byte[] data) {
            this.callback = callback;
            this.data = data;
        }

        @Override
        public void run() {
            for (BleConnection connection : connections.values()) {
                // Removal succeeds only while the operation is still pending, so a timeout after
                // the answer has arrived reports nothing. Matching is by identity, since equals is
                // not overridden.
                if (connection.writing.remove(this)) {
                    ((BleWriteCallback) callback).onWriteFailure(new TimeoutException());
                    return;
                }
                if (connection.subscribing.values().remove(this)) {
                    ((BleIndicateCallback) callback).onIndicateFailure(new TimeoutException());
                    return;
                }
            }
        }
    }
}
