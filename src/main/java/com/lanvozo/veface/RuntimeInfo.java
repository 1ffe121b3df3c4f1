/*
 * Returns the VM's heap limit in kilobytes: 268435456 bytes becomes 262144.
 */
package com.lanvozo.veface;

public class RuntimeInfo {

    public static int maxMemory() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        return (int) (maxMemory / 1024);
    }
}
