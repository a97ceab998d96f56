/*
 * Builds and reads 20-byte frames. Each builder sets byte 0 to 0xCF, byte 1 to a command code and
 * byte 2 to a per-command constant, and fills a payload in bytes 4–19. It then stores the byte-sum
 * of that plaintext payload in byte 3 and replaces bytes 4–19 with CryptoUtil.encrypt output, so
 * bytes 0–3 always travel unencrypted. Readers reject frames shorter than 20 bytes, decrypt bytes
 * 4–19 and pick fields from the result. writeCommon0x01 is the one builder that needs a received
 * frame: its reply carries a counter read from that frame, plus one. Crypto exceptions are
 * printed, not rethrown: readers then return null, and builders return the frame with the payload
 * left in plaintext.
 */
package com.qx1024.userofeasyhousing.util.lock;

import com.cytevex.fastble9clive.main.CryptoUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * description:门锁通信指令
 */
public class CommonHandle {

    /**
     * Adds bytes from start to the end in byte arithmetic, so the total wraps modulo 256: 0x80 +
     * 0x90 = 0x110 gives 0x10.
     */
    public static byte checkSum(byte[] rData, int start) {

        byte sum = 0;
        for (int i = start; i < rData.length; i++) {
            sum += rData[i];
        }
        return sum;
    }

    /**
     * All members are static; the protected constructor still allows subclasses and same-package
     * code to create an instance.
     */
    protected CommonHandle() {
    }

    /**
     * The start is fixed at 4, so the header never counts toward the sum; callers must run this
     * before the payload is replaced by ciphertext.
     */
    private static byte checkSum(byte[] rData) {
        byte sum = 0;
        for (int i = 4; i < rData.length; i++) {
            sum += rData[i];
        }
        return sum;
    }

    /**
     * Returns null for frames under 20 bytes or when decryption throws; otherwise it returns
     * whatever CryptoUtil produces from bytes 4–19, and the header is ignored.
     */
    public static byte[] decrypt(byte[] received) {
        if (received.length < 20) {
            return null;
        }
        byte[] decryptData = null;
        try {
            decryptData = CryptoUtil.decrypt(Arrays.copyOfRange(received, 4, 20));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return decryptData;
    }

    /**
     * Decrypts the received frame, then builds a reply whose payload is the current time followed
     * by the frame's counter plus one.
     */
    public static byte[] writeCommon0x01(byte[] received) {

        if (received.length < 20)
            return null;

        byte[] decryptData = null;
        try {
            decryptData = CryptoUtil.decrypt(Arrays.copyOfRange(received, 4, 20));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // No reply is built when decryption failed.
        if (decryptData == null)
            return null;

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x01;
        sendData[2] = 0x08;

        // Seconds since the epoch, truncated to int and written low byte first: 0x12345678 becomes
        // 78 56 34 12 in bytes 4–7.
        int timestamp = (int) (new Date().getTime() / 1000);
        sendData[4] = (byte) timestamp;
        sendData[5] = (byte) (timestamp >>> 8);
        sendData[6] = (byte) (timestamp >>> 16);
        sendData[7] = (byte) (timestamp >>> 24);
        // Reads decrypted bytes 12–15 as a little-endian int, so the decrypted block must have at
        // least 16 bytes. For example, FF 00 00 00 is 255, which becomes 256 and is written as 00
        // 01 00 00; 0x7FFFFFFF wraps to Integer.MIN_VALUE.
        int id = (decryptData[12] & 0xFF) | ((decryptData[13] & 0xFF) << 8) | ((decryptData[14] & 0xFF) << 16)
                | ((decryptData[15] & 0xFF) << 24);
        id += 1;
        sendData[8] = (byte) id;
        sendData[9] = (byte) (id >>> 8);
        sendData[10] = (byte) (id >>> 16);
        sendData[11] = (byte) (id >>> 24);

        // The sum covers the timestamp and counter bytes and must come before encryption
        // overwrites them.
        sendData[3] = checkSum(sendData);

        try {
            // Only the 16 payload bytes are encrypted, and exactly 16 output bytes are copied
            // back; if encrypt throws, the frame is returned with a plaintext payload.
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * New byte arrays are zero-filled, so the payload is all zeros and the checksum is 0.
     */
    public static byte[] writeCommon0x02() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x02;
        sendData[2] = 0x02;

        sendData[4] = (byte)0x00;

        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * The payload is two zero bytes then eight 0xFF bytes; each 0xFF adds -1, so the checksum is
     * -8, stored as 0xF8.
     */
    public static byte[] writeCommon0x03() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x03;
        sendData[2] = 0x05;

        sendData[4] = (byte)0x00;
        sendData[5] = (byte)0x00;

        sendData[6] = (byte)0xFF;
        sendData[7] = (byte)0xFF;
        sendData[8] = (byte)0xFF;
        sendData[9] = (byte)0xFF;

        sendData[10] = (byte)0xFF;
        sendData[11] = (byte)0xFF;
        sendData[12] = (byte)0xFF;
        sendData[13] = (byte)0xFF;

        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * The payload is only the little-endian timestamp, so the checksum is the wrapped sum of those
     * four bytes: 78 56 34 12 sums to 0x114, which gives 0x14.
     */
    public static byte[] writeCommon0x05() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x05;
        sendData[2] = 0x04;

        int timestamp = (int) (new Date().getTime() / 1000);

        sendData[4] = (byte) timestamp;
        sendData[5] = (byte) (timestamp >>> 8);
        sendData[6] = (byte) (timestamp >>> 16);
        sendData[7] = (byte) (timestamp >>> 24);

        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * Same zero payload and zero checksum as writeCommon0x02; only bytes 1 and 2 differ.
     */
    public static byte[] writeCommon0x2A() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x2A;
        sendData[2] = 0x01;

        sendData[4] = (byte)0x00;
        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * Decrypts the frame and passes fields to UnlockRecordBean. The fields are decrypted byte 0
     * compared with 1, bytes 1–2, byte 5 and bytes 6–9, each group in received order. It returns
     * null on a short frame or a failed decryption.
     */
    public static UnlockRecordBean get2ALockStatus(byte[] received) {

        if (received.length < 20)
            return null;
        byte[] data = null;
        try {
            data = CryptoUtil.decrypt(Arrays.copyOfRange(received, 4, 20));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        if (data != null) {
            UnlockRecordBean unlockRecordBean;
            byte[] user = {data[1],data[2]};
            byte[] time = {data[6],data[7],data[8],data[9]};
            // The flag is true only when byte 0 is exactly 1; any other value, including 2 or
            // 0xFF, gives false.
            unlockRecordBean  = new UnlockRecordBean(data[0]==1,user,data[5],time);
            return unlockRecordBean;
        }


        return null;
    }

    /**
     * Byte 2 is 0 even though two payload bytes are set; both are 1, so the checksum is 2. The
     * start-4 overload gives the same result as the private one.
     */
    public static byte[] writeCommon0x2B() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x2B;
        sendData[2] = 0x00;
        sendData[4] = 0x01;
        sendData[5] = 0x01;

        //<--checksum
        sendData[3] = checkSum(sendData, 4);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * Only byte 4 is set, to 1, so the checksum is 1.
     */
    public static byte[] writeCommond0x2D() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x2D;
        sendData[2] = 0x01;
        sendData[4] = 0x01;
        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * Zero payload and zero checksum, like writeCommon0x02, under command 0x2E.
     */
    public static byte[] writeCommon0x2E() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x2E;
        sendData[2] = 0x01;

        sendData[4] = (byte)0x00;
        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * Returns decrypted bytes 8–11 as a new 4-byte array in received order, or null when the frame
     * is short or decryption fails.
     */
    public static byte[] get2ESystemKey(byte[] received) {

        if (received.length < 20)
            return null;

        byte[] decryptData = null;
        try {
            decryptData = CryptoUtil.decrypt(Arrays.copyOfRange(received, 4, 20));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        if (decryptData == null)
            return null;
        return new byte[]{decryptData[8], decryptData[9], decryptData[10], decryptData[11]};
    }

    /**
     * Zero payload and zero checksum under command 0x50.
     */
    public static byte[] writeCommon0x50() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x50;
        sendData[2] = 0x01;

        sendData[4] = (byte)0x00;

        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * projectByte is the only non-zero payload byte, so the checksum always equals projectByte.
     */
    public static byte[] writeCommon0x51(byte projectByte) {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x51;
        sendData[2] = 0x01;

        // The caller's byte is written in plaintext here and is hidden only after the encryption
        // step below succeeds.
        sendData[4] = projectByte;

        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

    /**
     * Zero payload and zero checksum under command 0x10.
     */
    public static byte[] writeCommon0x10() {

        byte[] sendData = new byte[20];
        sendData[0] = (byte) 0xCF;
        sendData[1] = 0x10;
        sendData[2] = 0x01;

        sendData[4] = (byte)0x00;

        sendData[3] = checkSum(sendData);

        try {
            byte[] encryptData = CryptoUtil.encrypt(Arrays.copyOfRange(sendData, 4, 20));
            System.arraycopy(encryptData, 0, sendData, 4, 16);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return sendData;
    }

}
