/*
 * Deletes one image ad for a user through the delete_ad endpoint and reports back to
 * ImageAdSettingListActivity. Each handled outcome shows a toast and calls finish, which posts to
 * the UI handler to dismiss the progress dialog and pass success plus the ad id to onRemoveAd.
 * Only result "0" counts as success. When the thread is interrupted, no toast is shown and the
 * activity is not notified.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.setting.ImageAdSettingListActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteImageAdTask extends ThreadTask {

    private String mUserId;
    private String mAdId;

    private ImageAdSettingListActivity mContext;
    private Handler mUIHandler;

    public DeleteImageAdTask(Handler UIHandler, ImageAdSettingListActivity context, String userId, String adId){
        mUIHandler=UIHandler;
        mContext=context;
        mUserId=userId;
        mAdId=adId;
        setTag(mUIHandler);
    }

    @Override
    public void run() {

        String api=Constants.API.API_DOMAIN+"index.php?s=/MobileApi/delete_ad/";
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",mUserId));
        params.add(new BasicNameValuePair("adId",mAdId));
        String respValue;
        try {
            respValue=SimpleHttpClient.post(api,params);
        } catch (IOException e) {
            e.printStackTrace();
            if(!Thread.currentThread().isInterrupted()){
                QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
                finish(false);
            }
            return;
        }

        if(!Thread.currentThread().isInterrupted()){
            JSONObject object;
            try {
                object=new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();
                QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
                finish(false);
                return;
            }

            // "1" shows a toast saying deletion failed, possibly because the ad does not exist. A
            // missing key becomes an empty string and gets the unknown-exception toast.
            String result=object.optString("result");
            if("0".equals(result)){
                QBLToast.show("删除成功");
                finish(true);
            }else if("1".equals(result)){
                QBLToast.show("删除失败，可能是不存在这个广告");
                finish(false);
            }else{
                QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
                finish(false);
            }
        }

    }

    /**
     * Dismisses the dialog before calling onRemoveAd in the same runnable. mAdId is passed back so
     * the activity can match the result to the ad it asked to remove.
     */
    private void finish(final boolean success){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.dismissProgressDialog();
                mContext.onRemoveAd(success, mAdId);
            }
        });
    }

}
