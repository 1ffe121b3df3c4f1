/*
 * Shows an ImageSelectorPopupWindow on click, built for whichever Activity or support Fragment was
 * passed to the constructor.
 */
package com.lanvozo.veface.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvozo.veface.uikit.popup.ImageSelectorPopupWindow;

public class ImageSelectListener implements View.OnClickListener {

    private Object mContext = null;

    private ImageSelectListener(){}

    public ImageSelectListener(Activity context){
        mContext = context;
    }

    public ImageSelectListener(Fragment context){
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        ImageSelectorPopupWindow popupWindow = null;
        if(mContext instanceof Activity)
            popupWindow = new ImageSelectorPopupWindow((Activity)mContext);
        else if(mContext instanceof Fragment)
            popupWindow = new ImageSelectorPopupWindow((Fragment)mContext);

        // popupWindow stays null only when the stored host is neither type, which with the public
        // constructors means null was passed in.
        if(popupWindow != null)
            popupWindow.show();
    }
}
