/*
 * Fetches one page of the article list on a worker thread, posting the user id, page id, source
 * and an optional keyword and channel as form fields. The JSON reply is split into eight parallel
 * string lists, one entry per article. A runnable posted to the UI handler passes them to the
 * listener: setData then finishRefreshing for a refresh, addData then finishLoading(false) for a
 * load. Each failure path posts finishOnException instead, and an interrupted thread returns
 * without posting anything.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.article.ArticleListDataChangedListener;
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
 * 请求新闻列表的任务
 */
public class RequestArticleListTask extends ThreadTask {

    /**
     * Every listener call runs on this handler's thread; run() itself never calls the listener
     * directly.
     */
    private Handler mUIHandler;

    private ArticleListDataChangedListener mListener;

    /**
     * A value other than REFRESH_MODE or LOAD_MODE matches no switch branch, so the success
     * runnable only calls setNextPage and the failure runnable does nothing.
     */
    private int mMode;
    public static final int REFRESH_MODE = 0;
    public static final int LOAD_MODE = 1;

    private String mKeyWord;
    private int mChannelId;
    private String mUserId;
    private String mPageId;
    private String mSrc;

    public RequestArticleListTask(Handler uiHandler,ArticleListDataChangedListener listener,int mode,String userId,String pageId,String src){
        // Plain listing with no search: the keyword is empty and the channel id is -1, so the
        // request sends category_id "-1".
        this(uiHandler, listener, mode,"",-1,userId,pageId,src);
    }

    /**
     * @param uiHandler UI线程的Handler对象
     * @param listener 数据监听器
     * @param mode 刷新模式或者加载模式 {@link #REFRESH_MODE} or {@link #LOAD_MODE}
     * @param keyWord 搜索功能的关键字
     * @param channelId 频道id
     * @param userId 用户id
     * @param pageId 当前页码
     * @param src 文章获取来源
     */
    public RequestArticleListTask(Handler uiHandler,ArticleListDataChangedListener listener,int mode,String keyWord,int channelId,String userId,String pageId,String src){
        mUIHandler = uiHandler;
        mListener = listener;
        mMode = mode;
        mKeyWord = keyWord;
        mChannelId = channelId;
        mUserId = userId;
        mPageId = pageId;
        mSrc = src;
        // Tags the task with the same handler that later receives its results.
        setTag(uiHandler);
    }

    @Override
    public void run() {
        final String uri = Constants.API.API_DOMAIN+"index.php?s=/MobileApi/article_list/";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keyword",mKeyWord));
        // The channel id is sent as decimal text, so 12 becomes "12".
        params.add(new BasicNameValuePair("category_id", String.valueOf(mChannelId)));
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("p", mPageId));
        params.add(new BasicNameValuePair("src",mSrc));

        String respValue;
        try {
            respValue = SimpleHttpClient.post(uri, params);
        } catch (IOException e) {
            e.printStackTrace();
            // Once the thread is interrupted, the task gives up without a toast or a finishing
            // callback.
            if(Thread.currentThread().isInterrupted())return;
            QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
            finishOnException();
            return;
        }

        // Checked again after a successful request, so an interrupt that arrived while waiting
        // also stops the UI update.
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

        // optString gives an empty string when next_page is absent, and the listener receives that
        // value unchanged.
        final String nextPageId = json.optString("next_page");
        JSONArray articleArr = json.optJSONArray("data");
        // optJSONArray returns null both for a missing data key and for a value that is not an
        // array, and both cases are treated as a failure.
        if(articleArr == null){
            QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
            finishOnException();
            return;
        }

        int size = articleArr.length();
        final ArrayList<String> listImageUrl = new ArrayList<String>(size);
        final ArrayList<String> listTitle = new ArrayList<String>(size);
        final ArrayList<String> listDate = new ArrayList<String>(size);
        final ArrayList<String> listReadCount = new ArrayList<String>(size);
        final ArrayList<String> listShareCount = new ArrayList<String>(size);
        final ArrayList<String> listId = new ArrayList<String>(size);
        final ArrayList<String> listUrl = new ArrayList<String>(size);
        final ArrayList<String> listType = new ArrayList<String>(size);

        // Each pass adds exactly one entry to every list, so index i in all eight lists describes
        // the same article. Fields missing from an article come through as empty strings.
        for(int i=0;i<size;i++){
            JSONObject article = articleArr.optJSONObject(i);
            String title = article.optString("title");
            String date = article.optString("date");
            String read = article.optString("look_count");
            String share = article.optString("zan");
            String imageUrl = article.optString("msg_cdn_url");
            String articleId = article.optString("id");
            String articleUrl = article.optString("url");
            String articleType = article.optString("article_type");

            listImageUrl.add(imageUrl);
            listTitle.add(title);
            listDate.add(date);
            listReadCount.add(read);
            listShareCount.add(share);
            listId.add(articleId);
            listUrl.add(articleUrl);
            listType.add(articleType);
        }

        // The lists are final locals captured by the runnable, and this thread does not touch them
        // after posting, so only the UI thread reads them from here on.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The next page is recorded before either finish callback runs, including when the
                // page has no articles.
                mListener.setNextPage(nextPageId);
                switch(mMode){
                    case REFRESH_MODE:
                        mListener.setData(listImageUrl, listTitle, listDate, listReadCount, listShareCount, listId, listUrl,listType);
                        mListener.finishRefreshing();
                        break;
                    case LOAD_MODE:
                        mListener.addData(listImageUrl, listTitle, listDate, listReadCount, listShareCount, listId, listUrl, listType);
                        // false marks a load that succeeded; finishOnException passes true for a
                        // failed one.
                        mListener.finishLoading(false);
                        break;
                }
            }
        });
    }

    /**
     * Called from each failure path after its toast. It ends the pending refresh or load on the UI
     * thread and leaves the listener's data and next page as they were.
     */
    private void finishOnException() {

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                switch(mMode){
                    case REFRESH_MODE:
                        mListener.finishRefreshing();
                        break;
                    case LOAD_MODE:
                        mListener.finishLoading(true);
                        break;
                }
            }
        });
    }
}
