/*
 * Low-balance prompt that reuses the QBLPopupDialog layout. Cancel just dismisses, while yes opens
 * DepositActivity from the given activity and then dismisses.
 */
package com.lanvozo.veface.uikit.popup;

import android.app.Activity;
import android.view.View;

import com.lanvozo.veface.controller.deposit.DepositActivity;

/**
 * 余额不足，提示充值 Popup
 */
public class DepositPopupWindow extends QBLPopupDialog {

    public DepositPopupWindow(final Activity activity, String title, String msg, String cancel, String yes) {
        super(activity, title, msg, cancel, yes);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Callers can still replace this handler through setOnYesClickListener after construction.
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepositActivity.start(activity);
                dismiss();
            }
        });
    }
}
