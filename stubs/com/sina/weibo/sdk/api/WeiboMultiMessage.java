// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk, not served by any registry): the message a share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
