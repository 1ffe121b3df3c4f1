/*
 * Base activity that gives its subclasses one reusable progress dialog, an optional back swipe
 * over the whole window and a way to hide the soft keyboard. The dialog is created on first use,
 * set up again on every show and dismissed in onDestroy, so it does not outlive the window.
 */
package com.lanvozo.veface.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblevex.progressdialog.MCGProgressDialog;
import com.lanvozo.veface.listener.BackGestureDetector;

public class BaseActivity extends FragmentActivity {
    MCGProgressDialog mProgressDialog;
    GestureDetector mBackGestureDetector;
    View.OnTouchListener mOnTouchListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, null);
    }
    /**
     * A non-null cancelListener makes the dialog cancelable. Passing null makes it modal and also
     * clears any listener left from an earlier call, because the same dialog object is reused.
     */
    public void showProgressDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        if (mProgressDialog == null) {
            mProgressDialog = new MCGProgressDialog(this);
        } else {
            // Dismissed first, so a dialog that is already showing comes back with the new message
            // and settings.
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(msg);
        if (cancelListener != null) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(cancelListener);
        } else {
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnCancelListener(null);
        }
        mProgressDialog.show();
    }
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * The detector and listener are built once and kept; disabling only detaches the listener from
     * the decor view, so enabling again reuses them. A recognized swipe calls onBackPressed, so
     * subclass overrides such as a double-press exit still apply.
     */
    public void setBackGestureEnable(boolean enable) {
        if (enable) {
            if (mBackGestureDetector == null) {
                mBackGestureDetector = new GestureDetector(this, new BackGestureDetector() {
                    @Override
                    protected void onBack() {
                        BaseActivity.this.onBackPressed();
                    }
                });
            }
            if (mOnTouchListener == null) {
                mOnTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return mBackGestureDetector.onTouchEvent(event);
                    }
                };
            }
            getWindow().getDecorView().setOnTouchListener(mOnTouchListener);
        } else {
            getWindow().getDecorView().setOnTouchListener(null);
        }
    }
    public void hideSoftInput(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
