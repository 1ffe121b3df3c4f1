/*
 * Centered confirm dialog on top of QBLPopupWindow. The constructor inflates popup_dialog, fills
 * in the title, message and both button labels, and sizes the window from the visible frame and
 * the current orientation. It sets no click handlers itself; callers or subclasses attach them
 * through the two setters or the protected button fields.
 */
package com.lanvozo.veface.uikit.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.uikit.UIUtils;

public class QBLPopupDialog extends QBLPopupWindow {

    protected TextView mTextTitle = null;
    protected TextView mTextMessage = null;
    protected Button mBtnCancel = null;
    protected Button mBtnYes = null;

    public QBLPopupDialog(final Activity activity, String title, String msg, String cancel, String yes) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout attributes are dropped and the PopupWindow
        // size set below applies.
        View contentView = inflater.inflate(R.layout.popup_dialog, null, false);

        mTextTitle = (TextView) contentView.findViewById(R.id.textTitle);
        mTextMessage = (TextView) contentView.findViewById(R.id.textMessage);
        mBtnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        mBtnYes = (Button) contentView.findViewById(R.id.btnYes);

        mTextTitle.setText(title);
        mTextMessage.setText(msg);
        mBtnCancel.setText(cancel);
        mBtnYes.setText(yes);

        // 设置全屏窗口宽度
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        Configuration config = mActivity.getResources().getConfiguration();
        int w = 0;
        // Portrait uses the frame width and landscape the frame height; any other orientation
        // value leaves w at 0.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖向
            w = outRect.width();
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            w = outRect.height();
        }

        // For a 1080 px wide portrait frame, the width is 1080 minus dip2px(48), leaving equal
        // room on both sides once centered.
        int popupWidth = w - UIUtils.dip2px(mActivity, 48);
        mPopupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.WindowAnimation);
    }

    public void setOnYesClickListener(View.OnClickListener listener) {
        mBtnYes.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mBtnCancel.setOnClickListener(listener);
    }
}
