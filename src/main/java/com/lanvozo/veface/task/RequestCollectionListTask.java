/*
 * Loads one page of the user's saved articles and fills the collection list screen. run() posts
 * the user id and page id and parses the JSON reply into eight parallel lists. It then posts a
 * runnable to the UI handler that writes the next page id into the activity and replaces or
 * appends the adapter's rows according to the mode. Failures post finishOnException instead: a
 * network failure does so without a toast, while a bad reply or a missing data array shows one
 * first.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.me.CollectionListActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求文章收藏列表的数据
 */
public class RequestCollectionListTask extends ThreadTask {

    /**
     * The UI-thread runnables write this screen's nextPageId field, adapter and finish methods
     * directly.
     */
    private CollectionListActivity mActivity;

    public static final int REFRESH_MODE = 0;
    public static final int LOAD_MODE = 1;

    private String mUserId;
    private String mPageId;

    private Handler mUIHandler;
    /**
     * REFRESH_MODE replaces the adapter's rows and LOAD_MODE appends to them. Any other value
     * makes both posted runnables leave the adapter alone.
     */
    private int mMode;

    /**
     * @param uiHandler UI线程的Handler对象
     * @param context 收藏列表页面
     * @param mode 刷新模式或者加载模式 {@link #REFRESH_MODE} or {@link #LOAD_MODE}
     * @param userId 用户id
     * @param pageId 当前页码
     */
    public RequestCollectionListTask(Handler uiHandler, CollectionListActivity context,int mode,String userId,String pageId){
        mUIHandler = uiHandler;
        mActivity = context;
        mMode = mode;
        mUserId = userId;
        mPageId = pageId;
        // Tags the task with the handler that also runs its result and failure callbacks.
        setTag(uiHandler);
    }

    @Override
    public void run() {

        final String uri = Constants.API.API_DOMAIN+"index.php?s=/MobileApi/collect_list/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("p", mPageId));

        String respValue;
        try {
            respValue = SimpleHttpClient.post(uri, params);
        } catch (IOException e) {
            e.printStackTrace();
            // Once the thread is interrupted, the task returns before posting any UI callback.
            if(Thread.currentThread().isInterrupted())return;
            finishOnException();
            return;
        }

        // Checked again after the request succeeds, so an interrupt during the wait still
        // suppresses the update.
        if(Thread.currentThread().isInterrupted())return;

        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
            finishOnException();
            return;
        }

        // This endpoint uses the key nextPage, not next_page as in the article list reply. A
        // missing key yields an empty string.
        final String nextPageId = json.optString("nextPage");
        JSONArray collectionArr = json.optJSONArray("data");
        // A data value that is missing or not an array is reported as an unknown error.
        if(collectionArr == null){
            QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
            finishOnException();
            return;
        }

        int size = collectionArr.length();
        final List<String> listCollectionId = new ArrayList<String>(size);

        final List<String> listImageUrl = new ArrayList<String>(size);
        final List<String> listUserName = new ArrayList<String>(size);
        final List<String> listTitle = new ArrayList<String>(size);
        final List<String> listDate = new ArrayList<String>(size);
        final List<String> listReadCount = new ArrayList<String>(size);
        final List<String> listLikeCount = new ArrayList<String>(size);
        final List<String> listUrl = new ArrayList<String>(size);

        // Every element adds one entry to each list, so all eight stay the same length and are
        // aligned by index. headUrl goes into the image list.
        for(int i=0;i<size;i++){
            JSONObject collection = collectionArr.optJSONObject(i);
            String collectionId = collection.optString("collectId");
            String headUrl = collection.optString("headUrl");
            String username = collection.optString("username");
            String title =  collection.optString("title");
            String date = collection.optString("date");
            String readCount = collection.optString("readCount");
            String likeCount = collection.optString("likeCount");
            String url = collection.optString("url");

            listCollectionId.add(collectionId);
            listImageUrl.add(headUrl);
            listUserName.add(username);
            listTitle.add(title);
            listDate.add(date);
            listReadCount.add(readCount);
            listLikeCount.add(likeCount);
            listUrl.add(url);
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Written on the UI thread before the adapter changes, and updated even when the
                // page holds no rows.
                mActivity.nextPageId = nextPageId;
                switch(mMode){
                    case REFRESH_MODE:
                        mActivity.adapter.setData(listCollectionId, listImageUrl, listUserName, listTitle, listDate, listReadCount, listLikeCount, listUrl);
                        mActivity.finishRefreshing();
                        break;
                    case LOAD_MODE:
                        mActivity.adapter.addData(listCollectionId, listImageUrl, listUserName, listTitle, listDate, listReadCount, listLikeCount, listUrl);
                        // false marks a successful load; the failure path passes true.
                        mActivity.finishLoading(false);
                        break;
                }
            }
        });
    }

    /**
     * Ends the pending refresh or load on the UI thread without touching the adapter or
     * nextPageId.
     */
    private void finishOnException(){

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                switch(mMode){
                    case REFRESH_MODE:
                        mActivity.finishRefreshing();
                        break;
                    case LOAD_MODE:
                        mActivity.finishLoading(true);
                        break;
                }
            }
        });
    }
}
