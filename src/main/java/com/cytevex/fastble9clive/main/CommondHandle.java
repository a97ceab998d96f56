/*
 * Builds the 20-byte command frames sent to the lock and reads two of its replies. Commands
 * inherited from CommonHandle are wrapped under Commond names. The rest go through seal: it writes
 * the header, places the payload at bytes 4-19, computes byte 3 over the still-plain block, and
 * only then encrypts bytes 4-19 in place through encryptPayload. A frame whose encryption throws
 * comes back as null, so callers must check before writing it.
 */
package com.cytevex.fastble9clive.main;

import com.qx1024.userofeasyhousing.util.lock.CommonHandle;
import com.qx1024.userofeasyhousing.util.lock.UnlockRecordBean;

import java.util.Arrays;

/**
 * 门锁指令全集。认证、开锁与记录类指令沿用 CommonHandle 的实现，其余管理类指令在此组帧。
 * 帧：20字节，[0]=0xCF，[1]=指令，[2]=载荷长度，[3]=明文载荷字节和，[4..19]=加密后的16字节载荷。
 */
public class CommondHandle extends CommonHandle {

    /**
     * Only static builders are offered; no instance is made.
     */
    private CommondHandle() {
    }

    /**
     * 0x2A 开锁记录的解析结果.
     */
    public interface onLockStatus2AFinishListener {
        void lockStatus(boolean isNormalUnlock, byte[] usersId, byte unlockWay, byte[] unlockTime);
    }

    public static byte[] writeCommond0x01(byte[] received) {
        return writeCommon0x01(received);
    }

    public static byte[] writeCommond0x02() {
        return writeCommon0x02();
    }

    public static byte[] writeCommond0x03() {
        return writeCommon0x03();
    }

    public static byte[] writeCommond0x05() {
        return writeCommon0x05();
    }

    public static byte[] writeCommond0x2A() {
        return writeCommon0x2A();
    }

    public static byte[] writeCommond0x2B() {
        return writeCommon0x2B();
    }

    public static byte[] writeCommond0x2E() {
        return writeCommon0x2E();
    }

    public static byte[] writeCommond0x50() {
        return writeCommon0x50();
    }

    /**
     * 自检：1 密码键盘，2 NB网络，3 电池盖，4 防拆，5 锁体.
     */
    public static byte[] writeCommond0x51(byte projectByte) {
        return writeCommon0x51(projectByte);
    }

    /**
     * The listener hears nothing when the frame is short or cannot be decrypted.
     */
    public static void get2ALockStatus(byte[] received, onLockStatus2AFinishListener listener) {
        UnlockRecordBean bean = get2ALockStatus(received);
        if (bean != null) {
            listener.lockStatus(bean.isNormalUnlock(), bean.getUser(), bean.getWay(), bean.getTime());
        }
    }

    /**
     * Bytes 0-7 of the decrypted 0x2E block, in received order; null for a short or undecryptable
     * frame. The system key follows at bytes 8-11.
     */
    public static byte[] get2EDeviceId(byte[] received) {
        byte[] data = decrypt(received);
        // The first eight decrypted bytes are copied out, so the caller cannot change the
        // decrypted block.
        return data == null ? null : Arrays.copyOfRange(data, 0, 8);
    }

    /**
     * AES密钥更新：载荷为新的16字节密钥.
     */
    public static byte[] writeCommond0x52(byte[] aesCode) {
        return seal(0x52, 16, aesCode);
    }

    /**
     * 请求读取身份证数据.
     */
    public static byte[] writeCommond0x55() {
        return seal(0x55, 1, 0x00);
    }

    /**
     * 身份证认证结果.
     */
    public static byte[] writeCommond0x57(byte flag) {
        return seal(0x57, 1, flag);
    }

    /**
     * 设备启停：0 解除停用，1 停用.
     */
    public static byte[] writeCommond0x58(byte onOrOff) {
        return seal(0x58, 1, onOrOff);
    }

    /**
     * 租期：起止时间各为秒级时间戳，小端4字节.
     */
    public static byte[] writeCommond0x59(long startTimeStamp, long endTimeStamp) {
        byte[] payload = new byte[8];
        // Timestamps are written in little-endian order: a value of 0x12345678 goes out as 78 56
        // 34 12 in bytes 0-3.
        putInt(payload, 0, (int) startTimeStamp);
        putInt(payload, 4, (int) endTimeStamp);
        return seal(0x59, 8, payload);
    }

    /**
     * OTA升级请求：类型字节与升级文件长度（小端4字节）.
     */
    public static byte[] writeCommond0x60(byte test, long length) {
        byte[] payload = new byte[5];
        payload[0] = test;
        putInt(payload, 1, (int) length);
        return seal(0x60, 5, payload);
    }

    /**
     * 注册用户，lockWay 为开锁方式（0x02 密码）.
     */
    public static byte[] writeCommond0x20(byte lockWay) {
        return seal(0x20, 1, lockWay);
    }

    /**
     * 注册密码：6位数字，每位一字节.
     */
    public static byte[] writeCommond0x21(byte digit1, byte digit2, byte digit3, byte digit4, byte digit5, byte digit6) {
        return seal(0x21, 6, digit1, digit2, digit3, digit4, digit5, digit6);
    }

    /**
     * 删除用户：用户ID两字节.
     */
    public static byte[] writeCommond0x22(byte userID1, byte userID2) {
        return seal(0x22, 2, userID1, userID2);
    }

    /**
     * 应答锁上报的注册、修改用户信息.
     */
    public static byte[] writeCommond0x28() {
        return seal(0x28, 1, 0x00);
    }

    /**
     * 应答锁上报的删除用户信息.
     */
    public static byte[] writeCommond0x29() {
        return seal(0x29, 1, 0x00);
    }

    /**
     * 激活请求，未激活的锁还没有密钥，所以这一帧不加密.
     */
    public static byte[] writeCommond0x9C_1() {
        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = (byte) 0x9C;
        sendData[2] = 0x01;
        // The one-byte payload is set before the checksum, so byte 3 covers it; the frame is
        // returned without encryption.
        sendData[4] = 0x01;
        sendData[3] = checkSum(sendData, 4);
        return sendData;
    }

    /**
     * 原样发送.
     */
    public static byte[] nativeWriteForTest(byte[] bytes) {
        return bytes;
    }

    /**
     * Encrypts bytes 4-19 of a ready 20-byte frame; the header, checksum included, is kept as
     * given. The given array is not changed.
     */
    public static byte[] writeForTest(byte[] bytes) {
        // copyOf pads a shorter array with zeros, or cuts a longer one, to exactly 20 bytes, so
        // bytes 4-19 always exist.
        byte[] sendData = Arrays.copyOf(bytes, 20);
        return encryptPayload(sendData);
    }

    /**
     * Each int is narrowed to its low byte, so seal(0x22, 2, 0x01, 0x02) fills bytes 4 and 5. The
     * length byte is taken from the argument, not counted from the payload.
     */
    private static byte[] seal(int command, int length, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        return seal(command, length, bytes);
    }

    /**
     * Header, checksum of the plaintext payload, then the payload encrypted in place.
     */
    private static byte[] seal(int command, int length, byte[] payload) {
        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = (byte) command;
        sendData[2] = (byte) length;
        // At most 16 payload bytes are copied; unused payload bytes stay zero before encryption.
        System.arraycopy(payload, 0, sendData, 4, Math.min(payload.length, 16));
        // Computed before encryption, so the checksum covers the plaintext payload.
        sendData[3] = checkSum(sendData, 4);
        return encryptPayload(sendData);
    }

    private static byte[] encryptPayload(byte[] sendData) {
        try {
            // Any exception from encryption, or from copying back fewer than 16 bytes, makes the
            // whole frame null. The array is changed in place and returned.
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sendData;
    }

    /**
     * Low byte first; the unsigned shifts keep the sign bit of negative values out of the higher
     * bytes.
     */
    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 3] = (byte) (value >>> 24);
    }
}
