/*
 * Detects a GIF only by a case-sensitive ".gif" suffix, so "a.GIF" gives false.
 */
package com.lanvozo.veface.util.image;

public class MovieFactory {

    /**
     * 根据文件扩展名判断是否是GIF
     *
     * @return path为NULL时返回false
     */
    public static boolean isGif(String path) {
        return path == null ? false : path.endsWith(".gif");
    }

}
