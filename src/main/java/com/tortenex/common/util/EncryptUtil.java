/*
 * Hashes a string with MD5 and returns the 16-byte digest as lowercase hex, either all 32
 * characters or only the middle 16. Both methods repeat the same hashing steps. Both return an
 * empty string when the MD5 algorithm is unavailable.
 */
package com.tortenex.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    /**
     * 16位MD5（32位结果的中间部分）
     */
    public static String md5Short(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset, so the hash of non-ASCII text
            // depends on that charset.
            messageDigest.update(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer("");
        for (int i = 0; i < byteArray.length; i++) {
            // A byte such as 0x0A prints as "a", so a leading "0" is added to keep exactly two hex
            // characters per byte.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        // Keeps characters 8 to 23 of the 32-character hex string, which are the hex of digest
        // bytes 4 to 11.
        return md5StrBuff.toString().substring(8, 24);
    }

    public static String md5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer("");
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString();
    }
}
