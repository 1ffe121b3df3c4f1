// Stand-in for the QQ SDK (com.tencent.tauth, not served by any registry): sign-in answers with a token derived from the app id; share answers at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    /** Set by tests only: the user cancels sign-in and share instead of confirming. */
    public static boolean userCancels = false;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Calls the listener before returning, unlike the QQ SDK, which opens QQ's sign-in screen and
     * reports through the activity result.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (userCancels) {
            listener.onCancel();
            return 0;
        }
        String appId = mToken.getAppId();
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", hex("openid|" + appId));
            response.put("access_token", hex("access_token|" + appId + "|" + scope));
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
        return 0;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    /**
     * Ignores the share bundle and opens nothing; every share answers ret 0 unless userCancels is
     * set.
     */
    private static void answerShare(IUiListener listener) {
        if (userCancels) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
