// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk, not served by any registry): the share API handle.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
