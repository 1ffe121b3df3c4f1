package com.lanvozo.veface.thirdapi.alipay;

/**
 * Base64 编解码 (used by net/WLSignUtils for the RSA keys and the signature)
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks in the key strings are skipped. Throws IllegalArgumentException on bad input.
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
