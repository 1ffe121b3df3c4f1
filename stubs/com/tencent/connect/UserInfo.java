// Stand-in for the QQ SDK (com.tencent.connect, not served by any registry): answers getUserInfo with a profile built from the token's app id and openid.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Builds the profile locally and calls the listener before returning, unlike the QQ SDK, which
     * requests the profile from the server and answers later.
     */
    public void getUserInfo(IUiListener listener) {
        String openId = mToken.getOpenId();
        if (openId == null || openId.length() == 0
                || mToken.getAccessToken() == null || mToken.getAccessToken().length() == 0) {
            listener.onError(new UiError(100030, "no openid or access token", null));
            return;
        }
        String qzoneHead = "http://qzapp.qlogo.cn/qzapp/" + mToken.getAppId() + "/" + openId + "/";
        String qqHead = "http://q.qlogo.cn/qqapp/" + mToken.getAppId() + "/" + openId + "/";
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("msg", "");
            profile.put("nickname", "QQ" + openId.substring(0, 6));
            profile.put("gender", "男");
            profile.put("province", "");
            profile.put("city", "");
            profile.put("figureurl", qzoneHead + "30");
            profile.put("figureurl_1", qzoneHead + "50");
            profile.put("figureurl_2", qzoneHead + "100");
            profile.put("figureurl_qq_1", qqHead + "40");
            profile.put("figureurl_qq_2", qqHead + "100");
            profile.put("is_yellow_vip", "0");
            profile.put("is_yellow_year_vip", "0");
            profile.put("yellow_vip_level", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(profile);
    }
}
