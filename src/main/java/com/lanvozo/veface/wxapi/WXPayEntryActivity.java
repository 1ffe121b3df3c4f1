/*
 * Handles the WeChat SDK payment callback. onCreate hands the intent to the SDK, and onResp
 * receives the result. For a pay response it logs the code and shows a toast for success (0) or
 * error (-1). The activity finishes after every response.
 */
package com.lanvozo.veface.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.lanvozo.veface.R;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.uikit.QBLToast;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdAPI.getWechat().wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type skip straight to finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "支付操作结束, errCode = " + baseResp.errCode);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);

            // Only codes 0 and -1 produce a toast. Any other code is logged and then shows
            // nothing.
            if (baseResp.errCode == 0) {//ok
                //支付成功
                QBLToast.show("支付成功");
            } else if (baseResp.errCode == -1) {
                //支付时出错
                QBLToast.show("支付时出错");
            }
        }
        // This runs for every response, pay or not, so the activity never stays open.
        finish();
    }
}
