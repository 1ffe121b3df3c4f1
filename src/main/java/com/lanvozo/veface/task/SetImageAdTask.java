/*
 * Sends set_ad on a worker thread with userId, adId and adType as form fields and, when there is
 * an image, its file under the part name "image". A result of "0" passes the id from the reply to
 * onSubmitSuccess. Every failure goes to onSubmitException with a message: a missing file path, a
 * network error, an unparsable reply, "1" with the server's msg, or an unknown result. Both
 * callbacks run through the UI handler, which is also the tag that ThreadPool.cancelTasksByTag
 * uses.
 */
package com.lanvozo.veface.task;

import android.net.Uri;
import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.setting.ImageAdSettingActivty;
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
 * Creates (empty adId) or updates an image ad, uploading the image only when imgUri is not null,
 * and reports to the activity on the UI handler.
 */
public class SetImageAdTask extends ThreadTask {

    private Handler mUIHandler;

    private ImageAdSettingActivty mContext;

    private String mUserId;

    private String mAdId;

    private String mAdType;

    private Uri mImgUri;

    public SetImageAdTask(Handler uiHandler, ImageAdSettingActivty context, String userId,
                          String adId, String adType, Uri imgUri) {
        this.mUIHandler = uiHandler;
        this.mContext = context;
        this.mUserId = userId;
        this.mAdId = adId;
        this.mAdType = adType;
        this.mImgUri = imgUri;
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/set_ad/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("adId", mAdId));
        params.add(new BasicNameValuePair("adType", mAdType));
        // Both lists stay null when mImgUri is null, and the same post call is then made with null
        // file lists.
        ArrayList<String> fileNames = null;
        ArrayList<File> upFiles = null;
        if (mImgUri != null) {
            String path = UriUtils.getRealFilePath(AppApplication.getApp(), mImgUri);
            // A null path stops the task before any request is sent and reports the upload-failure
            // message.
            if (path == null) {
                onSubmitException("图片上传失败，可能是文件不存在");
                return;
            }
            fileNames = new ArrayList<String>(1);
            fileNames.add("image");
            upFiles = new ArrayList<File>(1);
            upFiles.add(new File(path));
        }
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params, fileNames, upFiles);
        } catch (IOException e) {
            e.printStackTrace();
            // A task cancelled by its tag returns without calling the activity.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            onSubmitException(AppApplication.getApp().getString(R.string.network_exception));
            return;
        }
        // Checked again after a successful post, so a cancel during the request also suppresses
        // the callback.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            onSubmitException(AppApplication.getApp().getString(R.string.response_exception));
            return;
        }
        String result = json.optString("result");
        if ("0".equals(result)) {
            // id is an empty string if the reply lacks it, and it is passed to onSubmitSuccess as
            // received.
            final String id = json.optString("id");
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContext.onSubmitSuccess(id);
                }
            });
        } else if ("1".equals(result)) {
            onSubmitException(json.optString("msg"));
        } else {
            onSubmitException(AppApplication.getApp().getString(R.string.unknown_exception));
        }
    }

    private void onSubmitException(final String msg) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.onSubmitException(msg);
            }
        });
    }

}
