/*
 * On click, creates an empty file in the camera cache directory and launches the system image
 * capture with that file as its output, through the given Activity or support Fragment. The file's
 * Uri is kept in the static imageUri so that the host can find the photo when RequestCode.CAMERA
 * returns.
 */
package com.lanvozo.veface.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CameraButtonListener implements View.OnClickListener{

    /**
     * Static, so every instance shares it, and each click replaces it with that click's file.
     */
    public static Uri imageUri;

    Object mContext = null;

    private CameraButtonListener(){}

    public CameraButtonListener(Activity context){
        mContext = context;
    }

    public CameraButtonListener(Fragment context){
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Runtime camera permission check
        PermissionUtils.check(Manifest.permission.CAMERA);

        File outDir = FileCache.cameraDir();
        if(!outDir.exists())
            outDir.mkdirs();
        // A random UUID gives each capture a new file name, so earlier photos are not overwritten.
        File outFile = new File(outDir, "weilian" + UUID.randomUUID());
        try {
            outFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, the user sees a toast and the camera is not launched.
            QBLToast.show("相机启动失败");
            return;
        }

        imageUri = Uri.fromFile(outFile);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        if(mContext instanceof Activity){
            // The result returns to whichever host was given, with request code RequestCode.CAMERA.
            ((Activity)mContext).startActivityForResult(intent, Constants.RequestCode.CAMERA);
        }else if(mContext instanceof Fragment){
            ((Fragment)mContext).startActivityForResult(intent, Constants.RequestCode.CAMERA);
        }
    }
}
