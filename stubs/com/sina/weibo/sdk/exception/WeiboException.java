// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk, not served by any registry): error handed to WeiboAuthListener.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
