/*
 * Turns a password into the hex of MD5 applied twice, and checks a password against the app's
 * pattern.
 */
package com.qx1024.userofeasyhousing.util.md5;

import com.qx1024.userofeasyhousing.constant.Constant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密与校验
 */
public class MD5Tools {

    /**
     * 32 位小写 md5
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0-255 and %02x pads it to two digits, e.g.
                // byte -1 gives "ff" and 10 gives "0a", so the 16 digest bytes always give 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * md5双重加密: the password travels and is stored only as md5(md5(password)).
     */
    public static String getPasswordDoubleMd5(String password) {
        return md5(md5(password));
    }

    /**
     * 密码规则 Constant.PASSWORD_REGEX: 6-16 characters of at least two kinds.
     */
    public static boolean isPasswordRegex(String password) {
        // A null password fails the check instead of throwing.
        return password != null && password.matches(Constant.PASSWORD_REGEX);
    }
}
