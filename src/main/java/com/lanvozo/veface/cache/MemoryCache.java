/*
 * Keeps objects in one process-wide LruCache keyed by int, with the head picture under the fixed
 * key HEAD_BITMAP. Putting null removes an entry instead of storing it, and getHead falls back to
 * the file copy when memory holds none.
 */
package com.lanvozo.veface.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.lanvozo.veface.RuntimeInfo;

public class MemoryCache {
    private static int HEAD_BITMAP = 100000;
    /**
     * sizeOf is not overridden, so each entry counts as one and the limit is a number of entries,
     * not bytes.
     */
    private static LruCache<Integer, Object> mMemoryCache = new LruCache<>(RuntimeInfo.maxMemory() / 16);

    public static void put(int key, Object obj) {
        if (obj == null) {
            mMemoryCache.remove(key);
        } else {
            mMemoryCache.put(key, obj);
        }
    }
    public static Object get(int key) {
        return mMemoryCache.get(key);
    }
    public static void clear() {
        mMemoryCache.evictAll();
    }


    public static void putHead(Bitmap head) {
        put(HEAD_BITMAP, head);
    }
    public static Bitmap getHead() {
        Bitmap head = (Bitmap) get(HEAD_BITMAP);
        if (head == null) {
            head = FileCache.getHead();
            putHead(head);
        }
        return head;
    }
}
