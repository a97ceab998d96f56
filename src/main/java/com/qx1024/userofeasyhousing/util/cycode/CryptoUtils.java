/*
 * Encrypts strings with Blowfish in CBC mode plus Base64, and wraps user ids and time strings in a
 * randomized layout before encrypting them. The encrypt* helpers build one digit, twelve random
 * hex characters, the payload, twelve more random hex characters and one final digit, then call
 * encrypt. The decrypt* helpers call decrypt and cut the payload out by position. All calls share
 * the static key and IV.
 */
package com.qx1024.userofeasyhousing.util.cycode;

import android.util.Base64;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {



 /* Secret Key to Ciphers */
    static final byte[] key = "YOUR_BLOWFISH_KEY".getBytes();
    /* Initializing Vector */
    static final String IV = "qx1024eh";

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF maps -1 to
     * 255, so it prints as FF.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * @param data : String to Encrypt
     * @return : Encrypted String
     */
    public static String encrypt(String data) {
        // Returns null after printing any exception. Base64.DEFAULT adds line breaks and a final
        // newline, and the trim in the callers removes that final newline.
        try {
            SecretKeySpec sk = new SecretKeySpec(key, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sk, new IvParameterSpec(IV.getBytes()));
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return android.util.Base64.encodeToString(encrypted,android.util.Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param data :String to Decrypt
     * @return : Decrypted String
     */
    public static String decrypt(String data) {
        try {
            SecretKeySpec sk = new SecretKeySpec(key, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sk, new IvParameterSpec(IV.getBytes()));
            byte[] decode = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            // This later init sets decrypt mode; bad Base64, a wrong key or bad padding ends in
            // the catch block and null.
            cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(IV.getBytes()));
            byte[] decrypted = cipher.doFinal(decode);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: id 7, num 3 and val 4 give value 25 and code 4, 12 hex, 25, 12 hex, 3;
     * decryptUserId then computes (25 - 4) / 3 = 7. num is 1 to 5 and val is 1 to 8, so each stays
     * one digit.
     */
    public static String encryptUserId(Integer id){
        String suuid = String.valueOf(java.util.UUID.randomUUID().toString()).replace("-", "");
        String topValue = suuid.substring(0,12);
        String endValue = suuid.substring(suuid.length()-12);
        int num = (int)(Math.random() * 5 + 1); //[1,6)
        int val = (int)(Math.random() * 8 + 1); //[1,9)
        int value = id*num + val;
        String code = val + topValue + value + endValue + num;
        String result = encrypt(code).trim();
        return result;
    }

    public static String encryptUserId(long id){
        String suuid = String.valueOf(java.util.UUID.randomUUID().toString()).replace("-", "");
        String topValue = suuid.substring(0,12);
        String endValue = suuid.substring(suuid.length()-12);
        int num = (int)(Math.random() * 5 + 1); //[1,6)
        int val = (int)(Math.random() * 8 + 1); //[1,9)
        long value = id*num + val;
        String code = val + topValue + value + endValue + num;
        String result = encrypt(code).trim();
        return result;
    }

    public static String encryptPassTime(String time){
        String suuid = String.valueOf(java.util.UUID.randomUUID().toString()).replace("-", "");
        String topValue = suuid.substring(0,12);
        String endValue = suuid.substring(suuid.length()-12);
        int num = (int)(Math.random() * 5 + 1); //[1,6)
        int val = (int)(Math.random() * 8 + 1); //[1,9)
        String code = val + topValue + time + endValue + num;
        String result = encrypt(code).trim();
        return result;
    }

    /**
     * val and num are the first and last characters, and the payload lies between 13 characters at
     * each end. A null from decrypt gives null, while text without this layout throws an uncaught
     * exception.
     */
    public static Integer decryptUserId(String code){
        String userid = decrypt(code);
        Integer result;
        if (userid!=null){
            Integer val = Integer.valueOf(userid.substring(0,1));
            Integer num = Integer.valueOf(userid.substring(userid.length()-1));
            Integer value = Integer.valueOf(userid.substring(13,userid.length()-13));
            result = (value - val)/num;
            return result;
        }else {
            return null;
        }
    }

    public static String decryptPassTime(String code){
        String passtime = decrypt(code);
        Integer val;
        Integer num;
        String time;
        if (passtime!=null){
            val = Integer.valueOf(passtime.substring(0,1));
            num = Integer.valueOf(passtime.substring(passtime.length()-1));
            time = String.valueOf(passtime.substring(13,passtime.length()-13));
            return time;
        }else {
            return null;
        }
    }
}
