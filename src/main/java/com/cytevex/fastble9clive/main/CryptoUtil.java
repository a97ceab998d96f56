/*
 * Encrypts and decrypts lock frames with AES in CBC mode without padding, using one key kept in a
 * static field. resetSecretKey must receive a valid 32-digit hex string before encrypt or decrypt
 * will work; until then cipher throws InvalidKeyException. Each call builds a new Cipher from the
 * current key, so a key reset takes effect on the next call.
 */
package com.cytevex.fastble9clive.main;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 门锁通信加解密：AES-128 / CBC，零向量，不填充。每帧载荷为一个16字节块，加密前后长度不变。
 * 密钥由服务器下发（32位十六进制字符串），在此之前加解密抛出 InvalidKeyException。
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/NoPadding";
    /**
     * Sixteen bytes, the AES block size, which is the length CBC requires for its initialization
     * vector.
     */
    private static final byte[] IV = new byte[16];

    /**
     * Null until the first valid resetSecretKey, and replaced whole by each later valid one.
     */
    private static SecretKeySpec secretKey;

    private CryptoUtil() {
    }

    /**
     * Takes the 32 hex digits of the 16-byte key, e.g. "00112233445566778899aabbccddeeff". Text
     * that is not 32 hex digits leaves the key unchanged.
     */
    public static void resetSecretKey(String secret) {
        if (secret == null || !secret.matches("[0-9a-fA-F]{32}")) {
            return;
        }
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte: parseInt gives 0 to 255 and the cast keeps
            // the low 8 bits, so "ff" becomes -1.
            key[i] = (byte) Integer.parseInt(secret.substring(i * 2, i * 2 + 2), 16);
        }
        secretKey = new SecretKeySpec(key, "AES");
    }

    public static byte[] encrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // With NoPadding, doFinal throws IllegalBlockSizeException unless the length is a multiple
        // of 16, and a 16-byte frame comes back as 16 bytes.
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public static byte[] decrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static Cipher cipher(int mode) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        if (secretKey == null) {
            throw new InvalidKeyException("no secret key yet");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(IV));
        return cipher;
    }
}
