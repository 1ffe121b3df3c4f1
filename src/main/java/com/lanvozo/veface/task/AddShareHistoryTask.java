/*
 * Records a share by posting the user id, article type, article id and share scene to the
 * add_share_history endpoint. The response is never read and an IOException is only printed, so
 * the caller gets no result or error back.
 */
package com.lanvozo.veface.task;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddShareHistoryTask extends ThreadTask{

    private String mUserId,
            mArticleType,
            mArticleId;
    private int mShareScene;

    public AddShareHistoryTask(String userId, String articleType, String articleId, int shareScene){
        mUserId= userId;
        mArticleType=articleType;
        mArticleId=articleId;
        mShareScene=shareScene;
    }

    @Override
    public void run() {
        String url=Constants.API.API_DOMAIN+"index.php?s=/MobileApi/add_share_history/";
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("articleType", mArticleType));
        params.add(new BasicNameValuePair("articleId", mArticleId));
        // The int scene is sent as its decimal string; for example, 3 is sent as "3".
        params.add(new BasicNameValuePair("shareScene", String.valueOf(mShareScene)));
        try {
            SimpleHttpClient.post(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
