package com.lanvozo.veface.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri工具
 */
public class UriUtils {

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    /**
     * 将file://或content://形式的Uri转成文件的绝对路径，无法得到路径时返回null。
     * documents形式的媒体库Uri先由ImageLoaderUtils.toLoadableUri转成媒体库Uri再查询。
     */
    public static String getRealFilePath(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Uri mediaUri = uri;
            if (MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
                mediaUri = Uri.parse(ImageLoaderUtils.toLoadableUri(uri.toString()));
            }
            Cursor cursor = ctx.getContentResolver().query(mediaUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }
}
