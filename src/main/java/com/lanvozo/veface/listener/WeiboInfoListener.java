/*
 * Receives Weibo info as JSON, or an error message with a not-authorised flag.
 */
package com.lanvozo.veface.listener;

import org.json.JSONObject;

public interface WeiboInfoListener {
    public void onComplete(JSONObject result);

    public void onException(String msg, boolean notAuth);

}
