package com.lanvozo.veface.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 返回小写十六进制的MD5摘要，算法不可用时返回null
     */
    public static String MD5(byte[] input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] md5 = digest.digest(input);
        char[] hex = new char[md5.length * 2];
        for (int i = 0; i < md5.length; i++) {
            hex[i * 2] = HEX_DIGITS[(md5[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_DIGITS[md5[i] & 0x0f];
        }
        return new String(hex);
    }
}
