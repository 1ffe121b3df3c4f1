package com.lanvozo.veface.listener.tencent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Tencent callback base: a completed call is handed to doComplete. Errors and cancels are
 * ignored unless a subclass overrides them.
 */
public abstract class BaseUIListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        doComplete(response);
    }

    protected abstract void doComplete(Object values);

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }
}
