// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package, not served by any registry): a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
