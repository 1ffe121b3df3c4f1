/*
 * Shows the user a toast for the outcome of a share request, choosing a string resource for
 * success, error or cancel. A completed share also calls ArticleShareInfo.onShare(); an error or a
 * cancel only shows the toast.
 */
package com.lanvozo.veface.listener.tencent;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.thirdapi.ArticleShareInfo;
import com.lanvozo.veface.uikit.QBLToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareIUiListener implements IUiListener {

    /**
     * The listener holds no state, so this one instance can be passed to any number of share
     * calls.
     */
    public static ShareIUiListener instance = new ShareIUiListener();

    @Override
    public void onComplete(Object o){
        QBLToast.show(AppApplication.getApp().getString(R.string.share_success));
        ArticleShareInfo.onShare();
    }

    @Override
    public void onError(UiError uiError){
        QBLToast.show(AppApplication.getApp().getString(R.string.share_error));
    }

    @Override
    public void onCancel(){
        QBLToast.show(AppApplication.getApp().getString(R.string.share_cancel));
    }

}
