/*
 * Asks the server for a shareable link for a URL on behalf of a user, optionally tied to an ad id,
 * and reports the outcome to a ShareableUrlListener. The request and parsing happen in run(), and
 * each reported outcome is posted to the UI handler. "0" yields the link with article id and type,
 * "1" or "2" an invalid-link error, and "-1" the no-ad callback. "100" shows a deposit popup
 * followed by onError(null), and any other code gives an unknown-exception error.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.popup.DepositPopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildShareableUrlTask extends ThreadTask {

    private String mUserId;
    private String mUrl;
    private String mAdId;
    private String mAdType;

    private Handler mUIHandler;
    private ShareableUrlListener mListener;

    public BuildShareableUrlTask(Handler uiHandler, ShareableUrlListener listener, String userId, String url){
        // Delegates with a null ad id; the adId pair is still added to the request list, holding
        // null.
        this(uiHandler,listener,userId,url,null);
    }

    public BuildShareableUrlTask(Handler uiHandler, ShareableUrlListener listener, String userId, String url, String adId){
        mUIHandler=uiHandler;
        mListener=listener;
        mUserId=userId;
        mUrl=url;
        mAdId=adId;
        setTag(uiHandler);
    }

    @Override
    public void run() {

        String api= Constants.API.API_DOMAIN+"MobileApi2/get_share_link.html";
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("url", mUrl));
        params.add(new BasicNameValuePair("adId", mAdId));

        String respValue;
        try{
            respValue= SimpleHttpClient.post(api, params);
        }catch(IOException e){
            // If the thread was interrupted, the failure is dropped and the listener hears
            // nothing.
            if(!Thread.currentThread().isInterrupted()) {
                onError(AppApplication.getApp().getString(R.string.network_exception));
            }
            return;
        }

        if(!Thread.currentThread().isInterrupted()){

            JSONObject json;
            try {
                json = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();
                onError(AppApplication.getApp().getString(R.string.response_exception));
                return;
            }
            // Every field is read with optString, so a missing key becomes an empty string instead
            // of throwing; only the fields used by the chosen branch matter.
            String result = json.optString("result");
            final String url = json.optString("link");
            final String articleId = json.optString("articleId");
            final String articleType = json.optString("articleType");
            final String title = json.optString("title");
            final String msg = json.optString("content");

            if("0".equals(result)){
                onComplete(url,articleId,articleType);
            }else if("1".equals(result) || "2".equals(result)){
                onError("请输入一个合法的链接");
            }else if("-1".equals(result)){
                onNoAdException();
            }else if("100".equals(result)){
                //弹出窗口引导成员
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty title or content from the server is replaced with a default
                        // prompt text before the popup is built.
                        String displayTitle = title,
                                displayMsg = msg;
                        if ("".equals(displayTitle)) {
                            displayTitle = "提示";
                        }
                        if ("".equals(displayMsg)) {
                            displayMsg = "开通微脸会员即可使用该功能";
                        }
                        // Both listeners (ShareUrlActivity, WebActivity) are activities, which host
                        // the popup.
                        Activity activity = (Activity) mListener;
                        DepositPopupWindow popupWindow = new DepositPopupWindow(activity,
                                displayTitle, displayMsg, "取消", "立即开通");

                        popupWindow.show();

                        // onError posts a second runnable, so after the popup appears the listener
                        // receives a null errorText and must accept null.
                        onError(null);
                    }
                });
            }else{
                onError(AppApplication.getApp().getString(R.string.unknown_exception));
            }

        }

    }

    /**
     * The parameters are final so the posted Runnable can capture them.
     */
    private void onComplete(final String url, final String articleId, final String articleType){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onBuildShareableUrlComplete(url, articleId, articleType);
            }
        });
    }

    private void onError(final String errorText){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onBuildShareableUrlError(errorText);
            }
        });
    }

    private void onNoAdException(){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAdException();
            }
        });
    }


    /**
     * At most one of these callbacks fires per run, always on mUIHandler's thread, and none fires
     * when the thread was interrupted.
     */
    public interface ShareableUrlListener{
        void onBuildShareableUrlComplete(String url, String articleId, String articleType);
        void onBuildShareableUrlError(String errorText);
        void onNoAdException();
    }

}
