// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package, not served by any registry): plays the WeChat app, answering each request by starting the app's wxapi entry activity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    /** Set by tests only: the user cancels sign-in and share instead of confirming. */
    public static boolean userCancels = false;

    /** Set by tests only: WeChat Pay succeeds. Otherwise every payment answers unpaid (user cancelled). */
    public static boolean paid = false;

    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_AUTH_CODE = "_wxapi_sendauth_resp_token";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context.getApplicationContext(), appId);
    }

    private static class StandInWXAPI implements IWXAPI {

        private final Context mContext;
        private final String mAppId;

        StandInWXAPI(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here, unlike the WeChat SDK, which checks whether WeChat is installed on
            // the device.
            return true;
        }

        /**
         * Instead of handing the request to WeChat, packs the answer into extras and starts this
         * app's own wxapi entry activity, which passes them to handleIntent below; payments go to
         * WXPayEntryActivity, all else to WXEntryActivity.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            Bundle data = new Bundle();
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                data.putInt(KEY_TYPE, ConstantsAPI.COMMAND_SENDAUTH);
                if (userCancels) {
                    data.putInt(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                } else {
                    data.putInt(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    data.putString(KEY_AUTH_CODE, UUID.nameUUIDFromBytes(
                            (mAppId + "|" + auth.scope + "|" + auth.state).getBytes()).toString().replace("-", ""));
                }
            } else if (req instanceof SendMessageToWX.Req) {
                data.putInt(KEY_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
                data.putInt(KEY_ERR_CODE, userCancels ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
            } else if (req instanceof PayReq) {
                data.putInt(KEY_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                data.putInt(KEY_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                entry = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(mContext, mContext.getPackageName() + entry);
            intent.putExtras(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Reads only extras written by sendReq; without the type key getInt gives 0, which
            // matches no command, so the handler is not called.
            Bundle data = intent.getExtras();
            if (data == null) {
                return false;
            }
            BaseResp resp;
            switch (data.getInt(KEY_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = data.getString(KEY_AUTH_CODE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = data.getInt(KEY_ERR_CODE);
            handler.onResp(resp);
            return true;
        }
    }
}
