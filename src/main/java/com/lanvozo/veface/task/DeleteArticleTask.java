/*
 * Deletes an article without waiting for an answer: it posts the user id and article id to the
 * delete_article endpoint and ignores the response. An IOException is only printed, so callers get
 * no success or failure signal.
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

public class DeleteArticleTask extends ThreadTask{

    /**
     * The null initial values are always overwritten by the constructor, so an id is null only
     * when the caller passes null.
     */
    private String mUserId=null,
            mArticleId=null;

    public DeleteArticleTask(String userId, String articleId){
        mUserId=userId;
        mArticleId=articleId;
    }

    @Override
    public void run() {
        String url=Constants.API.API_DOMAIN+"MobileApi/delete_article/";
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("articleId", mArticleId));
        try {
            SimpleHttpClient.post(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
