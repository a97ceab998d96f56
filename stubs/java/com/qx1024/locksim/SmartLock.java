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
import java.util.Map;
import java.util.TreeMap;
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
 * (0x2A) and, once the app acknowledges the record, the result (0x2B, 0 ok); before that, while
 * switched off or outside the rent time 0x2B is refused (1). Frames that do not decrypt to a
 * matching sum are dropped, and a wrong answer restarts the handshake.
 * <p>
 * After the handshake the lock also takes the maintenance frames, answering each with the same
 * command and 0 (done) or 1 (refused) at payload 0: a self check of a part (0x51, parts 1-5), a
 * keypad user (0x20 way 2, then its six digits in 0x21; the answer 0x20 carries the new id at
 * payload 1-2, low byte first), the removal of a user (0x22, id high byte first), a new key (0x52,
 * answered under the old one), the switch (0x58, 1 off: it then opens no more; the answer is the
 * new state), the rent time (0x59, start and end; it opens only within), an ID card read (0x55, 2
 * when no card is on the reader) and the factory reset (0x2D: no users, no key, so not activated).
 * An update (0x60: type, length) is refused (1) past the flash; else the next writes are the
 * firmware's bytes, plain, 20 a write, and once all came the lock reports 0x61 (0 done).
 */
public class SmartLock {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Opening ways in the 0x2A record. */
    public static final byte WAY_BLUETOOTH = 0x01;
    /** The way of a keypad user in 0x20. */
    public static final byte WAY_PASSWORD = 0x02;
    private static final int FLASH_SIZE = 256 * 1024;

    /** The frame the lock waits for next; AUTHED once the handshake is done. */
    private enum Stage { IDLE, WAIT_01, WAIT_02, WAIT_03, WAIT_05, WAIT_2E, AUTHED }

    private final String lockCode;
    private final String address;
    /** Null until the lock is activated (and after a reset): it then has no key and answers only the activation request. */
    private SecretKeySpec key;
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
    /** Users by id (high byte userID1, low byte userID2) with their keypad passwords. */
    private final Map<Integer, String> users = new TreeMap<>();
    private boolean awaitingDigits;
    private boolean switchedOff;
    private final long[] rentTime = new long[2];
    private boolean idCard;
    /** The image of an update under way (null when none) and its bytes received so far. */
    private byte[] incoming;
    private int received;
    private byte[] firmware = new byte[0];

    /**
     * @param secretKeyHex the 32 hex digits of the lock's 16-byte key, as the server keeps it
     */
    public SmartLock(String lockCode, String secretKeyHex, String address) {
        this(lockCode, address);
        byte[] raw = new byte[16];
        for (int i = 0; i < 16; i++) {
            raw[i] = (byte) Integer.parseInt(secretKeyHex.substring(i * 2, i * 2 + 2), 16);
        }
        this.key = new SecretKeySpec(raw, "AES");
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

    /** The users the lock keeps: id to keypad password. */
    public Map<Integer, String> users() {
        return new TreeMap<>(users);
    }

    public boolean switchedOff() {
        return switchedOff;
    }

    /** The rent time's start and end, seconds since the epoch (0, 0 when none). */
    public long[] rentTime() {
        return rentTime.clone();
    }

    /** An ID card laid on the lock's reader. */
    public void holdIdCard() {
        idCard = true;
    }

    /** The firmware the last complete update brought. */
    public byte[] firmware() {
        return firmware.clone();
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
        if (incoming != null) {
            return firmwareChunk(value);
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
                long clock = now() + clockOffsetSeconds;
                boolean inRent = rentTime[1] == 0 || (clock >= rentTime[0] && clock <= rentTime[1]);
                if (stage == Stage.AUTHED && !switchedOff && inRent && d[0] == 0x01) {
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
                byte[] answer = stage == Stage.AUTHED ? maintain(value[1], d) : null;
                if (answer != null) {
                    replies.add(answer);
                }
                break;
        }
        return replies;
    }

    /** The answer to a maintenance frame of the authenticated app, or null when there is none (yet). */
    private byte[] maintain(byte command, byte[] d) {
        byte[] answer = new byte[16];
        switch (command) {
            case 0x51:
                // the parts (1 keypad, 2 NB network, 3 battery cover, 4 tamper switch, 5 lock body) are sound
                answer[0] = (byte) (d[0] >= 1 && d[0] <= 5 ? 0 : 1);
                return frame(0x51, 0x01, answer);
            case 0x20:
                // only keypad users: there is no fingerprint or card reader to enrol at
                awaitingDigits = d[0] == WAY_PASSWORD;
                answer[0] = 1;
                return awaitingDigits ? null : frame(0x20, 0x01, answer);
            case 0x21: {
                String password = "";
                for (int i = 0; i < 6 && d[i] >= 0 && d[i] <= 9; i++) {
                    password += d[i];
                }
                int id = 1;
                while (users.containsKey(id)) {
                    id++;
                }
                if (awaitingDigits && password.length() == 6) {
                    users.put(id, password);
                    answer[1] = (byte) id;
                    answer[2] = (byte) (id >>> 8);
                } else {
                    answer[0] = 1;
                }
                awaitingDigits = false;
                return frame(0x20, 0x03, answer);
            }
            case 0x22:
                answer[0] = (byte) (users.remove((d[0] & 0xFF) << 8 | (d[1] & 0xFF)) != null ? 0 : 1);
                return frame(0x22, 0x01, answer);
            case 0x52: {
                byte[] done = frame(0x52, 0x01, answer);
                key = new SecretKeySpec(d, "AES");
                return done;
            }
            case 0x55:
                answer[0] = (byte) (idCard ? 0 : 2);
                return frame(0x55, 0x01, answer);
            case 0x58:
                switchedOff = d[0] == 1;
                answer[0] = d[0] == 1 ? (byte) 1 : 0;
                return frame(0x58, 0x01, answer);
            case 0x59:
                rentTime[0] = getInt(d, 0) & 0xFFFFFFFFL;
                rentTime[1] = getInt(d, 4) & 0xFFFFFFFFL;
                return frame(0x59, 0x01, answer);
            case 0x2D: {
                byte[] done = frame(0x2D, 0x01, answer);
                key = null;
                users.clear();
                switchedOff = false;
                rentTime[0] = rentTime[1] = 0;
                stage = Stage.IDLE;
                return done;
            }
            case 0x60: {
                int length = getInt(d, 1);
                if (length > 0 && length <= FLASH_SIZE) {
                    incoming = new byte[length];
                    received = 0;
                } else {
                    answer[0] = 1;
                }
                return frame(0x60, 0x01, answer);
            }
            default:
                return null;
        }
    }

    /** A plain write of an update: the image's next bytes; once all came the lock reports the update done. */
    private List<byte[]> firmwareChunk(byte[] value) {
        int n = Math.min(value.length, incoming.length - received);
        System.arraycopy(value, 0, incoming, received, n);
        received += n;
        if (received < incoming.length) {
            return Collections.emptyList();
        }
        firmware = incoming;
        incoming = null;
        return Collections.singletonList(frame(0x61, 0x01, new byte[16]));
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
