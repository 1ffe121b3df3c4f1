/*
 * Bottom popup for taking a photo with the camera or picking one from the album. Both constructors
 * build the same window through initWindow, then attach album and camera listeners bound to either
 * an Activity or a Fragment; each dismisses the popup before running the listener's own click
 * handling. The width follows the shorter side of the visible frame, and show places the window at
 * the bottom, above any area below that frame.
 */
package com.lanvozo.veface.uikit.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanvozo.veface.R;
import com.lanvozo.veface.listener.AlbumButtonListener;
import com.lanvozo.veface.listener.CameraButtonListener;
import com.lanvozo.veface.uikit.UIUtils;

/**
 * 选择照片
 */
public class ImageSelectorPopupWindow extends QBLPopupWindow {

    protected Button mBtnCamera;
    protected Button mBtnLibrary;
    protected Button mBtnCancel;

    public ImageSelectorPopupWindow(final Activity activity) {
        super(activity);

        // Must run before listeners are attached, because it creates the three buttons.
        initWindow();

        mBtnLibrary.setOnClickListener(new AlbumButtonListener(activity){
            @Override
            public void onClick(View v) {
                dismiss();
                super.onClick(v);
            }
        });

        mBtnCamera.setOnClickListener(new CameraButtonListener(activity) {
            @Override
            public void onClick(View v) {
                dismiss();
                super.onClick(v);
            }
        });
    }

    public ImageSelectorPopupWindow(final Fragment fragment) {
        // getActivity() must be non-null here, since initWindow reads that activity's service,
        // window and resources.
        super(fragment.getActivity());

        initWindow();

        mBtnLibrary.setOnClickListener(new AlbumButtonListener(fragment){
            @Override
            public void onClick(View v) {
                dismiss();
                super.onClick(v);
            }
        });

        mBtnCamera.setOnClickListener(new CameraButtonListener(fragment) {
            @Override
            public void onClick(View v) {
                dismiss();
                super.onClick(v);
            }
        });
    }

    private void initWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_image_selector, null);

        mBtnCamera = (Button) contentView.findViewById(R.id.btnCamera);
        mBtnLibrary = (Button) contentView.findViewById(R.id.btnLibrary);
        mBtnCancel = (Button) contentView.findViewById(R.id.btnCancel);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置全屏窗口宽度
        Rect outRect = new Rect();
        // The shorter side keeps the width the same in both orientations. A 1080 by 1920 frame
        // gives 1080 minus dip2px(24) in either orientation.
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        //取宽高最小值
        int w = outRect.width() < outRect.height() ? outRect.width() : outRect.height();
        int popupWidth = w - UIUtils.dip2px(mActivity, 24);

        mPopupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 要为popWindow设置一个背景才有效
    }

    @Override
    public void show() {
        // Sets up the gray layer and dismiss listener before the null check, so mPopupWindow must
        // already exist, which initWindow ensures.
        showShadowBackground();

        if (mPopupWindow != null && mActivity != null) {
            View decorView = mActivity.getWindow().getDecorView();

            int decorViewHeight = decorView.getHeight();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // For example, a decor height of 1920 and a visible bottom of 1800 give 120, lifting
            // the popup 120 px so it sits on the visible frame's bottom edge.
            int belowFrameHeight = decorViewHeight - rect.bottom; //可见区域下方的高度

            mPopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, belowFrameHeight);
        }

    }
}
