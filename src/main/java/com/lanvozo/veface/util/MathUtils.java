/*
 * Returns the largest int argument. At least one value is required because values[0] seeds the
 * result.
 */
package com.lanvozo.veface.util;

public class MathUtils {
    public static int max(int... values) {
        int ret = values[0];
        for (int value : values) {
            if (ret < value) {
                ret = value;
            }
        }
        return ret;
    }
}
