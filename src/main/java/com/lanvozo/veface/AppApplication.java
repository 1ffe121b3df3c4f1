/*
 * Sets up process-wide state when the application starts and exposes it through the static getApp.
 * onCreate stores the instance, applies the theme and configures the image loader. onTerminate
 * shuts down the HTTP client and database, and onLowMemory empties the in-memory cache. The
 * helpers read version and manifest data for this package and wipe caches or all stored user data.
 */
package com.lanvozo.veface;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.cache.MemoryCache;
import com.lanvozo.veface.controller.article.ArticleCache;
import com.lanvozo.veface.db.DBUtil;
import com.lanvozo.veface.net.ImageDownloader;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.FileUtils;

public class AppApplication extends Application {

    private static final String TAG = "AppApplication";

    /**
     * Null until onCreate runs, so code that calls getApp in static initializers (Link,
     * Constants.Dimen) must load after that.
     */
    private static AppApplication mAppApplication = null;

    public static AppApplication getApp() {
        return mAppApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppApplication = this;
        mAppApplication.setTheme(R.style.AppTheme);
        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps, five threads load
        // images in parallel, the disk cache holds at most 1000 files, and fetching goes through
        // this package's ImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(5)
                .diskCacheFileCount(1000)
                .imageDownloader(new ImageDownloader(this))
                .build();
        // The shared ImageLoader must be initialized before any other code loads an image through
        // it.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        SimpleHttpClient.shutdown();
        DBUtil.close();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MemoryCache.clear();
    }

    public PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0);
    }

    public ApplicationInfo getApplicationMetaData() throws PackageManager.NameNotFoundException {
        // Manifest meta-data is filled into ApplicationInfo only when GET_META_DATA is requested,
        // which getChannelName relies on.
        return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public int getVersionCode() {
        PackageInfo pi = null;
        try {
            pi = getPackageInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return pi.versionCode;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getVersionName() {
        PackageInfo pi = null;
        try {
            pi = getPackageInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return pi.versionName;
    }

    public String getChannelName() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getApplicationMetaData();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Reads the CHANNEL entry of the application's manifest meta-data.
        String channel = appInfo.metaData.getString("CHANNEL");
        System.out.println("channel:" + channel);
        return channel;
    }

    public SharedPreferences getPreferences(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Clears the memory cache and the image loader's disk cache, and deletes the external cache
     * directory only while external storage is mounted.
     */
    public void clearAppCache() {
        MemoryCache.clear();
        ImageLoader.getInstance().clearDiskCache();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileUtils.deleteFilesByDirectory(getExternalCacheDir());
        }
    }

    /**
     * Deletes the database, user info, the file and article caches, and the preferences file
     * returned by getPreferences(null).
     */
    public void clearAppData() {
        DBUtil.deleteDatabase();
        UserInfo.clear();
        FileCache.clear();
        ArticleCache.clear();
        getPreferences(null).edit().clear().apply();
    }

}
