/*
 * Base for the app's popups: it holds the host activity and a PopupWindow that subclasses create.
 * While a popup is shown, the activity is dimmed by a gray view added to the decor view. show adds
 * that layer and a dismiss listener, then centers the window. On dismiss the layer is removed on
 * the UI thread 200 ms later, found again by its tag.
 */
package com.lanvozo.veface.uikit.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import com.lanvozo.veface.R;
import com.lanvozo.veface.threadpool.ThreadPool;

public class QBLPopupWindow {

    protected Activity mActivity;
    protected PopupWindow mPopupWindow;

    public QBLPopupWindow(Activity activity) {
        mActivity = activity;
    }


    public void show() {
        // Runs before the null check, so a subclass must create mPopupWindow before show is
        // called.
        showShadowBackground();
        if (mPopupWindow != null)
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    public void showShadowBackground() {
        mPopupWindow.setOnDismissListener(onDismissListener);
        addGrayLayer();
    }

    protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            //延时 200ms 后在主线程移除灰色遮罩层
            new Thread(){
                public void run() {
                    ThreadPool.runOnUIDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeGrayLayer();
                        }
                    }, 200);
                }
            }.start();
        }
    };

    /**
     * 添加灰色遮罩层
     */
    private void addGrayLayer() {
        View gray = new View(mActivity);
        gray.setTag("Gray Layer");
        gray.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_popup_bg));
        ViewGroup parent = (ViewGroup) mActivity.getWindow().getDecorView();
        parent.addView(gray);
    }

    /**
     * 移除灰色遮罩层
     */
    private void removeGrayLayer() {
        if (mActivity != null) {
            Window win = mActivity.getWindow();
            if (win != null) {
                ViewGroup parent = (ViewGroup) win.getDecorView();
                if (parent != null) {
                    // findViewWithTag returns one match, so each dismiss removes a single layer
                    // even if several were added.
                    View gray = parent.findViewWithTag("Gray Layer");
                    parent.removeView(gray);
                }
            }
        }
    }
}
