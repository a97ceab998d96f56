// Stand-in for the smart lock, the BLE device a house is viewed through: it answers the app's frames as the lock does.
package com.qx1024.locksim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The lock side of the protocol. Frames are 20 bytes: 0xCF, command, payload length, byte sum of
 * the plain payload, then the 16-byte payload under AES-128/CBC (zero IV, no padding) with the
 * lock's key. Once the app subscribes the lock asks 0x01 (a challenge id at payload 12-15); the app
 * must answer with the id plus one, then 0x02, 0x03 and 0x05 (its clock), and acknowledge 0x2E (the
 * device id and system key). Only then does 0x2B open the lock: the lock reports the opening
 * (0x2A) and, once the app acknowledges the record, the result (0x2B, 0 ok); before that 0x2B is
 * refused (1). Frames that do not decrypt to a matching sum are dropped, and a wrong answer
 * restarts the handshake.
 */
public class SmartLock {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Opening ways in the 0x2A record. */
    public static final byte WAY_BLUETOOTH = 0x01;

    /** The frame the lock waits for next; AUTHED once the handshake is done. */
    private enum Stage { IDLE, WAIT_01, WAIT_02, WAIT_03, WAIT_05, WAIT_2E, AUTHED }

    private final String lockCode;
    private final String address;
    /** Null until the lock is activated: it then has no key and answers only the activation request. */
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();
    private final byte[] deviceId = new byte[8];
    private final byte[] systemKey = new byte[4];
    private final byte[] activationRequest = new byte[26];

    private Stage stage = Stage.IDLE;
    private int challenge;
    private long clockOffsetSeconds;
    private int openings;
    private int unacknowledgedRecords;
    private BluetoothGattService service;

    /**
     * @param secretKeyHex the 32 hex digits of the lock's 16-byte key, as the server keeps it
     */
    public SmartLock(String lockCode, String secretKeyHex, String address) {
        this.lockCode = lockCode;
        this.address = address;
        byte[] raw = new byte[16];
        for (int i = 0; i < 16; i++) {
            raw[i] = (byte) Integer.parseInt(secretKeyHex.substring(i * 2, i * 2 + 2), 16);
        }
        this.key = new SecretKeySpec(raw, "AES");
        random.nextBytes(deviceId);
        random.nextBytes(systemKey);
    }

    /**
     * A lock not activated yet: it advertises behind a '*' and, asked with the plain 0x9C frame,
     * sends its activation request (its device id and a nonce, 26 bytes) unencrypted: the first
     * frame holds the length at bytes 12-13 (big-endian) and 6 bytes of it from byte 14, the next
     * frame the other 20.
     */
    public SmartLock(String lockCode, String address) {
        this.lockCode = lockCode;
        this.address = address;
        this.key = null;
        random.nextBytes(deviceId);
        System.arraycopy(deviceId, 0, activationRequest, 0, 8);
        byte[] nonce = new byte[18];
        random.nextBytes(nonce);
        System.arraycopy(nonce, 0, activationRequest, 8, 18);
    }

    /** What an activation sends the app to hand on to the server. */
    public byte[] activationRequest() {
        return activationRequest.clone();
    }

    /** The advertised name: the lock code behind a prefix, so a search by the code finds it. */
    public String name() {
        return (key == null ? "*" : "") + "QXLOCK:" + lockCode;
    }

    public String address() {
        return address;
    }

    /** Times the lock has opened. */
    public int openings() {
        return openings;
    }

    /** Opening records the app has not acknowledged. */
    public int unacknowledgedRecords() {
        return unacknowledgedRecords;
    }

    /** The advertisement: flags, the complete list of 16-bit services (fee7) and the complete name. */
    public byte[] advertisement() {
        byte[] nameBytes = name().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 4 + 2 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 3;
        record[4] = 0x03;
        record[5] = (byte) 0xE7;
        record[6] = (byte) 0xFE;
        record[7] = (byte) (nameBytes.length + 1);
        record[8] = 0x09;
        System.arraycopy(nameBytes, 0, record, 9, nameBytes.length);
        return record;
    }

    /** The lock's GATT service: fec7 to write to, fec8 to be indicated from (with its config descriptor). */
    public BluetoothGattService service() {
        if (service == null) {
            service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
            indicate.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(indicate);
        }
        return service;
    }

    public BluetoothGattCharacteristic indicateCharacteristic() {
        return service().getCharacteristic(INDICATE);
    }

    /** The app turned on indications: the lock starts the handshake with its challenge. */
    public List<byte[]> onSubscribed() {
        if (key == null) {
            return Collections.emptyList();
        }
        challenge = random.nextInt();
        stage = Stage.WAIT_01;
        byte[] payload = new byte[16];
        putInt(payload, 0, now());
        putInt(payload, 12, challenge);
        return Collections.singletonList(frame(0x01, 0x10, payload));
    }

    /** The app wrote a value to fec7: the frames the lock indicates back, in order. */
    public List<byte[]> onWrite(byte[] value) {
        if (key == null) {
            return activation(value);
        }
        byte[] d = open(value);
        if (d == null) {
            return Collections.emptyList();
        }
        List<byte[]> replies = new ArrayList<>();
        switch (value[1]) {
            case 0x01:
                if (stage == Stage.WAIT_01 && getInt(d, 4) == challenge + 1) {
                    clockOffsetSeconds = getInt(d, 0) - now();
                    stage = Stage.WAIT_02;
                    replies.add(frame(0x02, 0x01, new byte[16]));
                } else {
                    stage = Stage.IDLE;
                }
                break;
            case 0x02:
                if (stage == Stage.WAIT_02) {
                    stage = Stage.WAIT_03;
                    replies.add(frame(0x03, 0x01, new byte[16]));
                }
                break;
            case 0x03:
                if (stage == Stage.WAIT_03) {
                    stage = Stage.WAIT_05;
                    replies.add(frame(0x05, 0x01, new byte[16]));
                }
                break;
            case 0x05:
                if (stage == Stage.WAIT_05) {
                    clockOffsetSeconds = getInt(d, 0) - now();
                    stage = Stage.WAIT_2E;
                    byte[] payload = new byte[16];
                    System.arraycopy(deviceId, 0, payload, 0, 8);
                    System.arraycopy(systemKey, 0, payload, 8, 4);
                    replies.add(frame(0x2E, 0x0C, payload));
                }
                break;
            case 0x2E:
                if (stage == Stage.WAIT_2E && d[0] == 0) {
                    stage = Stage.AUTHED;
                }
                break;
            case 0x2B:
                if (stage == Stage.AUTHED && d[0] == 0x01) {
                    openings++;
                    unacknowledgedRecords++;
                    byte[] record = new byte[16];
                    record[0] = 0x01;
                    record[1] = 0x00;
                    record[2] = 0x01;
                    record[5] = WAY_BLUETOOTH;
                    putInt(record, 6, (int) (now() + clockOffsetSeconds));
                    replies.add(frame(0x2A, 0x0A, record));
                } else {
                    byte[] refused = new byte[16];
                    refused[0] = 0x01;
                    replies.add(frame(0x2B, 0x01, refused));
                }
                break;
            case 0x2A:
                if (unacknowledgedRecords > 0) {
                    unacknowledgedRecords--;
                    replies.add(frame(0x2B, 0x01, new byte[16]));
                }
                break;
            default:
                break;
        }
        return replies;
    }

    /**
     * Puts the lock between the platform and the app's GATT callback: every write to fec7 and the
     * subscription to fec8 reach the app as usual, followed by the lock's indications.
     */
    public BluetoothGattCallback link(final BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
                if (INDICATE.equals(descriptor.getCharacteristic().getUuid())
                        && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                    indicate(gatt, onSubscribed());
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue();
                app.onCharacteristicWrite(gatt, characteristic, status);
                if (WRITE.equals(characteristic.getUuid())) {
                    indicate(gatt, onWrite(value));
                }
            }

            private void indicate(BluetoothGatt gatt, List<byte[]> frames) {
                BluetoothGattCharacteristic characteristic = indicateCharacteristic();
                for (byte[] frame : frames) {
                    characteristic.setValue(frame);
                    app.onCharacteristicChanged(gatt, characteristic, frame);
                }
            }
        };
    }

    private List<byte[]> activation(byte[] value) {
        if (value == null || value.length != 20 || value[0] != (byte) 0xCF || value[1] != (byte) 0x9C
                || sum(Arrays.copyOfRange(value, 4, 20)) != value[3]) {
            return Collections.emptyList();
        }
        byte[] first = new byte[20];
        first[0] = (byte) 0xCF;
        first[1] = (byte) 0x9C;
        first[2] = 0x01;
        first[13] = (byte) activationRequest.length;
        System.arraycopy(activationRequest, 0, first, 14, 6);
        return Arrays.asList(first, Arrays.copyOfRange(activationRequest, 6, 26));
    }

    /** The plain payload of a well-formed frame, or null. */
    private byte[] open(byte[] value) {
        if (value == null || value.length != 20 || value[0] != (byte) 0xCF) {
            return null;
        }
        byte[] d = crypt(Cipher.DECRYPT_MODE, Arrays.copyOfRange(value, 4, 20));
        return sum(d) == value[3] ? d : null;
    }

    private byte[] frame(int command, int length, byte[] payload) {
        byte[] frame = new byte[20];
        frame[0] = (byte) 0xCF;
        frame[1] = (byte) command;
        frame[2] = (byte) length;
        frame[3] = sum(payload);
        System.arraycopy(crypt(Cipher.ENCRYPT_MODE, payload), 0, frame, 4, 16);
        return frame;
    }

    private byte[] crypt(int mode, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, key, new IvParameterSpec(new byte[16]));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte sum(byte[] payload) {
        byte sum = 0;
        for (byte b : payload) {
            sum += b;
        }
        return sum;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 3] = (byte) (value >>> 24);
    }

    private static int getInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16) | ((bytes[offset + 3] & 0xFF) << 24);
    }
}
