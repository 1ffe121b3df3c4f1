/*
 * Reports a refreshed Weibo access token and its expiry, or an error message.
 */
package com.lanvozo.veface.listener;

public interface RefreshWeiboTokenListener {

    public void onComplete(String access_token, long expires_in);

    public void onException(String msg);
}
