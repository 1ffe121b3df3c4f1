/*
 * Lays out the app's photo work files and the user's head picture under the app-specific external
 * files directory. The getters build a new File on each call and create nothing; only newCropFile
 * makes its directory. saveHead keeps MemoryCache and the head.png file in step, and getHead reads
 * that file back through ImageLoader.
 */
package com.lanvozo.veface.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.FileUtils;
import com.lanvozo.veface.util.image.ExtendedBitmapFactory;

import java.io.File;
import java.util.UUID;

public class FileCache {
    public static final String TAG = FileCache.class.getSimpleName();

    public static final String CAMERA_DIR = "camera/";
    public static final String CROP_DIR = "crop/";
        /**压缩后的图片放在这里*/
    public static final String COMPRESS_DIR = "compress/";
    public static final String USER_DIR = "user/";
    public static final String HEAD_PATH = USER_DIR + "head.png";


    /**
     * 用于暂时存储摄像机拍出来的照片
     */
    public static File cameraDir() {
        return new File(AppApplication.getApp().getExternalFilesDir(null), CAMERA_DIR);
    }
    /**
     * 用于暂时存储裁剪图片
     */
    public static File cropDir() {
        return new File(AppApplication.getApp().getExternalFilesDir(null), CROP_DIR);
    }
    /**
     * 用于暂时存储压缩后的图片
     */
    public static File compressDir() {
        return new File(AppApplication.getApp().getExternalFilesDir(null), COMPRESS_DIR);
    }
    public static File userDir() {
        return new File(AppApplication.getApp().getExternalFilesDir(null), USER_DIR);
    }
    public static File headPath() {
        return new File(AppApplication.getApp().getExternalFilesDir(null), HEAD_PATH);
    }
    /**
     * Empties the camera, crop and user directories through FileUtils, which also takes the stored
     * head picture, since it lives in the user directory.
     */
    public static void clear() {
        FileUtils.deleteFilesByDirectory(cameraDir());
        FileUtils.deleteFilesByDirectory(cropDir());
        FileUtils.deleteFilesByDirectory(userDir());
    }
    public static File newCropFile() {
        File dir = cropDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID makes each returned name unique; only the path is built here, and the
        // caller writes the file itself.
        return new File(cropDir(), "weilian" + UUID.randomUUID() + ".png");
    }
    public static void saveHead(String headUrl) {
        if (headUrl == null || "".equals(headUrl) || headUrl.equals(UserInfo.getHeadUrl())) {
            return;
        }
        // loadImageSync blocks the calling thread until the load ends; if it returns null, the
        // Bitmap overload below returns without saving anything.
        Bitmap head = ImageLoader.getInstance().loadImageSync(headUrl);
        saveHead(head);
    }
    public static void saveHead(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Memory is updated before encoding, so if toByteArray runs out of memory, the new picture
        // stays in MemoryCache while head.png keeps the old one.
        MemoryCache.putHead(bitmap);
        File file = headPath();
        byte[] bytes;
        try {
            bytes = ExtendedBitmapFactory.toByteArray(bitmap);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return;
        }
        FileUtils.saveFile(file, bytes);
    }

    public static void deleteHead() {
        MemoryCache.putHead(null);
        FileUtils.deleteFile(headPath());
    }
    public static Bitmap getHead() {
        return ImageLoader.getInstance().loadImageSync(headPath().getPath());
    }
}
