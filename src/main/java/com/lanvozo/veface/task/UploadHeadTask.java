/*
 * Sends the user's avatar file to upload_head as the multipart part "head" together with userId
 * and reports to an UploadHeadListener on the UI handler. A "0" result passes the server's headUrl
 * and a bitmap decoded from the same local file. Result "1" passes the server's msg to onError. A
 * missing file, an unparsable reply or an unknown result also go to onError, and a failed post
 * goes to onNetworkException. Once ThreadPool.cancelTasksByTag(uiHandler) interrupts the task, it
 * returns at its interrupt checks without calling the listener.
 */
package com.lanvozo.veface.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the cropped avatar and hands the new head URL and the avatar bitmap to the listener on
 * the UI handler.
 */
public class UploadHeadTask extends ThreadTask {

    /**
     * Exactly one of these methods is called per run that is not cancelled, always on the UI
     * handler's thread.
     */
    public interface UploadHeadListener {
        void onSuccess(String userAvatarUrl, Bitmap userAvatarBitmap);
        void onError(String errorMsg);
        void onNetworkException();
    }

    private Handler mUIHandler;

    private UploadHeadListener mListener;

    private String mUserId;

    private Uri mImageUri;

    public UploadHeadTask(Handler uiHandler, UploadHeadListener listener, String userId, Uri imageUri) {
        this.mUIHandler = uiHandler;
        this.mListener = listener;
        this.mUserId = userId;
        this.mImageUri = imageUri;
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        // A null imageUri also gives a null path.
        String path = UriUtils.getRealFilePath(AppApplication.getApp(), mImageUri);
        // No request is made without a file path.
        if (path == null) {
            onError("头像上传失败，可能是文件不存在");
            return;
        }
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/upload_head/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        ArrayList<String> fileNames = new ArrayList<String>(1);
        fileNames.add("head");
        ArrayList<File> upFiles = new ArrayList<File>(1);
        upFiles.add(new File(path));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params, fileNames, upFiles);
        } catch (IOException e) {
            e.printStackTrace();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onNetworkException();
                }
            });
            return;
        }
        // Checked again after the upload succeeds, so a cancel during the request still suppresses
        // the result.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            onError(AppApplication.getApp().getString(R.string.response_exception));
            return;
        }
        String result = json.optString("result");
        if ("0".equals(result)) {
            // headUrl is an empty string if the reply lacks it.
            final String headUrl = json.optString("headUrl");
            // The uploaded file is the new avatar, so the bitmap is decoded from it.
            final Bitmap head = BitmapFactory.decodeFile(path);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(headUrl, head);
                }
            });
        } else if ("1".equals(result)) {
            onError(json.optString("msg"));
        } else {
            onError(AppApplication.getApp().getString(R.string.unknown_exception));
        }
    }

    private void onError(final String errorMsg) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(errorMsg);
            }
        });
    }

}
