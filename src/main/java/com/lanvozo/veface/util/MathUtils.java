package com.lanvozo.veface.util;

public class MathUtils {
    public static int max(int... objects) {
        // The first element seeds the maximum, so a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        int ret = objects[0];
        for (int obj : objects) {
            if (ret < obj) {
                ret = obj;
            }
        }
        return ret;
    }
}
