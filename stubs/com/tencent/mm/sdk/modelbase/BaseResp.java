// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package, not served by any registry): base of the responses WeChat hands back.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
