/*
 * Posts a user id, article id and article type to the article_collect endpoint and shows a toast
 * chosen by the response's result code. It then posts to the UI handler to dismiss the
 * WebActivity's progress dialog. Network and parse failures show their own toast and also dismiss
 * the dialog. When the thread has been interrupted, run() ends without any toast or dismissal.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.common.WebActivity;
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

public class AddFavouriteTask extends ThreadTask {

    private String mUserId ,
            mArticleId ,
            mArticleType;

    private WebActivity mContext;
    private Handler mUIHandler;

    public AddFavouriteTask(Handler UIHandler, WebActivity context, String userId, String articleId, String articleType){
        mUIHandler=UIHandler;
        mContext=context;
        mUserId=userId;
        mArticleId=articleId;
        mArticleType=articleType;
        // Tags the task with the same handler that later receives its UI work.
        setTag(UIHandler);
    }

    @Override
    public void run() {

        String api= Constants.API.API_DOMAIN+"MobileApi2/article_collect.html";
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("articleId", mArticleId));
        params.add(new BasicNameValuePair("articleType", mArticleType));

        String respValue;
        try{
            respValue= SimpleHttpClient.post(api, params);
        }catch(IOException e){
            if(!Thread.currentThread().isInterrupted()) {
                QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
                onFinish();
            }
            return;
        }

        // Interruption is checked again after the request, so an interrupted task does nothing
        // with a response that arrives late.
        if(!Thread.currentThread().isInterrupted()){
            JSONObject object;
            try{
                object=new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();
                QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
                onFinish();
                return;
            }
            // optString gives an empty string when "result" is absent, which falls through to the
            // unknown-exception toast. "0" means saved, "1" means saving failed, and "2" means the
            // article was already saved.
            String result=object.optString("result");
            if("0".equals(result)){
                QBLToast.show("已收藏");
            }else if("1".equals(result)){
                QBLToast.show("收藏失败");
            }else if("2".equals(result)){
                QBLToast.show("已经收藏过了");
            }else{
                QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
            }
            onFinish();
        }

    }

    /**
     * Dismissal is posted to mUIHandler so it runs on that handler's thread rather than on the
     * thread calling run().
     */
    private void onFinish(){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.dismissProgressDialog();
            }
        });
    }

}
