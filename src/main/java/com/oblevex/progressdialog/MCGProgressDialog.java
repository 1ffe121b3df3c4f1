/*
 * A loading dialog whose layout has a message text and an image with a frame animation. Each
 * constructor calls init, which inflates and sets the layout. The animation starts when the window
 * gains focus and stops when it loses focus. A back press always cancels the dialog; if the dialog
 * was marked not cancelable, the press is also passed to the owner activity, which only the
 * Activity constructor sets.
 */
package com.oblevex.progressdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MCGProgressDialog extends Dialog {

    private ImageView mLoadingView;
    private TextView  mMessageView;

    /**
     * Holds the last value passed to setCancelable. It stays false if setCancelable is never
     * called.
     */
    protected boolean mCancelable = false;

    public MCGProgressDialog(Activity activity) {
        super(activity, R.style.CustomProgressDialog);
        setOwnerActivity(activity);
        init();
    }

    public MCGProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        init();
    }

    public MCGProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected MCGProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.CustomProgressDialog);
        // Called before init; this works because the setCancelable override only stores a flag and
        // does not touch the views.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        init();
    }

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout must have textMessage and imageLoading views; the image's background must be
        // an AnimationDrawable for the focus handling below.
        View           view     = inflater.inflate(R.layout.dialog, null);

        mMessageView = (TextView) view.findViewById(R.id.textMessage);
        mLoadingView = (ImageView) view.findViewById(R.id.imageLoading);

        setContentView(view);
    }

    public void setMessage(String msg) {
        mMessageView.setText(msg);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Kept so onBackPressed can decide whether to forward the back press.
        mCancelable = flag;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Start animation when window get focus, or stop it.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getBackground();
        if (hasFocus) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelled even when it is not cancelable. Forwarding the press then lets
        // the owner activity handle it too, for example by closing itself.
        cancel();
        if (!mCancelable) {
            Activity activity = getOwnerActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }
}
