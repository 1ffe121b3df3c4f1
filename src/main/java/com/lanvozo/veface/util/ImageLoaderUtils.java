/*
 * Keeps image URI strings usable for loading: null becomes an empty string, and a
 * documents-provider image URI with an id is rewritten to the media store form. Any other input is
 * returned unchanged.
 */
package com.lanvozo.veface.util;

/**
 * 将一些本地URL转成可加载的URI
 *   ImageLoaderUtils.toLoadableUri(path);
 */
public class ImageLoaderUtils {
    /**
     * 防止为null 和 将documents形式的content URL转成媒体库URL
     */
    public static String toLoadableUri(String uri) {
        if (uri == null) {
            uri = "";
        } else if (uri.startsWith("content://com.android.providers.media.documents/document/image%3A") && !uri.endsWith("%3A")) {
            //content://com.android.providers.media.documents/document/image%3A4016
            String[] parts = uri.split("%3A");
            uri = "content://media/external/images/media/" + parts[1];
        }
        return uri;
    }
}
