/*
 * Loads one page of the articles the user has shared and fills the share list screen. run() posts
 * the user id and page id and reads ten fields per item into ten parallel lists. It then posts a
 * runnable to the UI handler that stores the next page id in the activity and replaces or appends
 * the adapter's rows by mode. Network errors, unparsable replies and a missing data array each
 * show a toast and post finishOnException. An interrupted thread returns without posting.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.me.ShareListActivity;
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
 * 请求分享文章的列表的数据
 */
public class RequestShareListTask extends ThreadTask {

    /**
     * The posted runnables update this screen's nextPageId, adapter and finish methods on the UI
     * thread.
     */
    private ShareListActivity mActivity;

    public static final int REFRESH_MODE = 0;
    public static final int LOAD_MODE = 1;

    private String mUserId;
    private String mPageId;

    private Handler mUIHandler;
    /**
     * REFRESH_MODE replaces the adapter's rows and LOAD_MODE appends to them. Other values match
     * no switch branch, so only nextPageId changes on success.
     */
    private int mMode;

    /**
     * @param uiHandler UI线程的Handler对象
     * @param context 分享列表页面
     * @param mode 刷新或加载模式   {@link #REFRESH_MODE} or {@link #LOAD_MODE}
     * @param userId 用户id
     * @param pageId 当前页码
     */
    public RequestShareListTask(Handler uiHandler, ShareListActivity context,int mode,String userId,String pageId){
        mUIHandler = uiHandler;
        mActivity = context;
        mMode = mode;
        mUserId = userId;
        mPageId = pageId;
        // Tags the task with the handler that receives its callbacks.
        setTag(uiHandler);
    }

    @Override
    public void run() {

        final String uri = Constants.API.API_DOMAIN+"index.php?s=/MobileApi/share_list/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("p", mPageId));

        String respValue;
        try {
            respValue = SimpleHttpClient.post(uri, params);
        } catch (IOException e) {
            e.printStackTrace();
            // An interrupted thread skips the toast and the finishing callback.
            if(Thread.currentThread().isInterrupted())return;
            QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
            finishOnException();
            return;
        }

        // Checked after a successful request too, so an interrupt during the wait still stops the
        // update.
        if(Thread.currentThread().isInterrupted())return;

        JSONObject json;
        try{
            json = new JSONObject(respValue);
        }catch(JSONException e){
            e.printStackTrace();
            QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
            finishOnException();
            return;
        }

        // Like the collection reply, this endpoint uses nextPage. A missing key yields an empty
        // string.
        final String nextPageId = json.optString("nextPage");
        JSONArray shareArr = json.optJSONArray("data");
        // Null covers both a missing data key and a data value that is not an array.
        if(shareArr == null){
            QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
            finishOnException();
            return;
        }

        int size = shareArr.length();
        final List<String> listShareId = new ArrayList<String>(size);
        final List<String> listImageUrl = new ArrayList<String>(size);
        final List<String> listUserName = new ArrayList<String>(size);
        final List<String> listTitle = new ArrayList<String>(size);
        final List<String> listDate = new ArrayList<String>(size);
        final List<String> listReadCount = new ArrayList<String>(size);
        final List<String> listLikeCount = new ArrayList<String>(size);
        final List<String> listArticleId = new ArrayList<String>(size);
        final List<String> listUrl = new ArrayList<String>(size);
        final List<String> listArticleType = new ArrayList<String>(size);

        // Each element adds one entry to all ten lists, keeping them equal in length and aligned
        // by index. Missing fields become empty strings.
        for(int i=0;i<size;i++){
            JSONObject share = shareArr.optJSONObject(i);
            String shareId = share.optString("shareId");
            String headUrl = share.optString("headUrl");
            String username = share.optString("username");
            String title =  share.optString("title");
            String date = share.optString("date");
            String readCount = share.optString("readCount");
            String likeCount = share.optString("likeCount");
            String articleId = share.optString("articleId");
            String url = share.optString("url");
            String articleType = share.optString("articleType");

            listShareId.add(shareId);
            listImageUrl.add(headUrl);
            listUserName.add(username);
            listTitle.add(title);
            listDate.add(date);
            listReadCount.add(readCount);
            listLikeCount.add(likeCount);
            listArticleId.add(articleId);
            listUrl.add(url);
            listArticleType.add(articleType);
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.nextPageId = nextPageId;
                switch(mMode){
                    case REFRESH_MODE:
                        // The ten lists are passed in the order they were filled, and setData
                        // takes them by position. Swapping two lists, such as read and like
                        // counts, would show each value in the other's place.
                        mActivity.adapter.setData(listShareId, listImageUrl, listUserName, listTitle, listDate, listReadCount, listLikeCount, listArticleId, listUrl, listArticleType);
                        mActivity.finishRefreshing();
                        break;
                    case LOAD_MODE:
                        mActivity.adapter.addData(listShareId, listImageUrl, listUserName, listTitle, listDate, listReadCount, listLikeCount, listArticleId,listUrl, listArticleType);
                        // false reports a successful load; the failure path passes true.
                        mActivity.finishLoading(false);
                        break;
                }
            }
        });
    }

    /**
     * Ends the pending refresh or load on the UI thread and leaves the adapter and nextPageId
     * unchanged.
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
