/*
 * Removes a user's collection entry by posting userId and collectId to the delete_collect
 * endpoint, then only logs the outcome; nothing is returned or posted to a caller. Result "0" logs
 * success, "1" logs failure, and any other value logs an undefined-value message. An interrupted
 * thread skips parsing altogether.
 */
package com.lanvozo.veface.task;

import android.util.Log;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCollectionTask extends ThreadTask{

    /**
     * Log tag used for the network error and result messages, though the parse-error log uses an
     * empty tag instead.
     */
    private String TAG="DeleteCollectionTask";

    private String mUserId=null,
            mCollectionId=null;

    /**
     * The shareId argument is sent to the server as the collectId parameter.
     */
    public DeleteCollectionTask(String userId, String shareId){
        mUserId=userId;
        mCollectionId=shareId;
    }

    @Override
    public void run() {
        String api=Constants.API.API_DOMAIN+"index.php?s=/MobileApi/delete_collect/";
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",mUserId));
        params.add(new BasicNameValuePair("collectId",mCollectionId));
        String respValue;
        try {
            respValue= SimpleHttpClient.post(api, params);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "网络错误");
            return;
        }
        if(!Thread.currentThread().isInterrupted()){
            JSONObject object;
            try{
                object=new JSONObject(respValue);
            }catch (JSONException e){
                e.printStackTrace();
                Log.d("", "返回值有误");
                return;
            }
            // A missing "result" key becomes an empty string and takes the undefined-value branch.
            String result=object.optString("result");
            if("0".equals(result)){
                Log.d(TAG, "取消收藏成功");
            }else if("1".equals(result)){
                Log.d(TAG, "取消收藏失败");
            }else{
                Log.d(TAG, "未定义的返回值");
            }
        }
    }

}
