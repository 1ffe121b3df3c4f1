/*
 * Keeps each cached value in one file, named by MD5Utils.MD5 over the key's bytes, inside the
 * directory this instance was built with. The static get returns one instance per cache name, so
 * callers that use the same name share one directory and one lock for the synchronized read,
 * write, remove and clear. Both put overloads turn the value into bytes (UTF-8 text or Java
 * serialization) and hand them to write. Both getters call read and decode those bytes, returning
 * null when the file is missing or decoding fails. Every IOException is printed and swallowed,
 * never thrown to the caller.
 */
package com.lanvozo.veface.cache;

import android.content.Context;

import com.lanvozo.veface.util.FileUtils;
import com.lanvozo.veface.util.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key/value cache kept on disk, one file per key in a directory named after the cache under the
 * app's cache directory. Strings are stored as UTF-8 text, other values as serialized objects, so
 * getAsObject gives back the boxed type that was put.
 */
public class ACache {
    private static final String DEFAULT_CACHE_NAME = "ACache";
    private static final String CHARSET = "UTF-8";

    /**
     * It is reached only from the synchronized get, so lookups and inserts into this plain HashMap
     * never run at the same time.
     */
    private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        return get(ctx, DEFAULT_CACHE_NAME);
    }

    /**
     * The same name gives the same instance for the whole process.
     */
    public static synchronized ACache get(Context ctx, String cacheName) {
        ACache cache = mInstanceMap.get(cacheName);
        if (cache == null) {
            // No file or directory is touched here; the instance only remembers the path.
            cache = new ACache(new File(ctx.getCacheDir(), cacheName));
            mInstanceMap.put(cacheName, cache);
        }
        return cache;
    }

    /**
     * A null value removes the key, so it reads back as null.
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            // getBytes(CHARSET) declares UnsupportedEncodingException, a subclass of IOException,
            // which is why the catch also covers the encoding step.
            write(key, value.getBytes(CHARSET));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        // The object stream is closed before toByteArray so that its buffered data reaches bytes;
        // reading the array earlier could miss the end of the stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有该键时返回null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // Decodes with the same charset that the String put used, so a string reads back
            // unchanged. An entry written by the Serializable put comes back as its serialized
            // bytes read as text, not as null.
            return new String(data, CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有该键或无法还原时返回null
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // Text written by the String put has no serialization header, so this throws an
            // IOException, which the catch turns into null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // File.delete returns false when there is no such file, so removing a missing key reports
        // false without an error.
        return keyFile(key).delete();
    }

    /**
     * Deletes every entry of this cache.
     */
    public synchronized void clear() {
        FileUtils.deleteFilesByDirectory(mCacheDir);
    }

    private File keyFile(String key) {
        // key.getBytes uses the platform default charset, not CHARSET, so the file name depends on
        // that default.
        return new File(mCacheDir, MD5Utils.MD5(key.getBytes()));
    }

    private synchronized void write(String key, byte[] data) {
        FileUtils.saveFile(keyFile(key), data);
    }

    private synchronized byte[] read(String key) {
        File file = keyFile(key);
        // Only a missing file counts as absent. An existing empty file gives an empty array, which
        // getAsString turns into an empty string.
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Bytes are copied chunk by chunk until read returns -1; for example, a 2500-byte
                // file can arrive as 1024, 1024 and then 452 bytes.
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                // The inner finally closes the stream both on a normal return and on an
                // IOException in the middle of a read, before the outer catch returns null.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
