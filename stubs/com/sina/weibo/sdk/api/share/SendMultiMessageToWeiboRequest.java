// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk, not served by any registry): share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public WeiboMultiMessage multiMessage;
}
