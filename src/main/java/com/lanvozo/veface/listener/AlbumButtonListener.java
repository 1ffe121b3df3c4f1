/*
 * Opens the Crop library's image picker when clicked, through whichever Activity or support
 * Fragment was passed to the constructor. The private no-argument constructor leaves only those
 * two ways to build it.
 */
package com.lanvozo.veface.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.oblevex.image.crop.Crop;

public class AlbumButtonListener implements View.OnClickListener{

    private Object mContext = null;

    private AlbumButtonListener(){}

    public AlbumButtonListener(Activity context){
        mContext = context;
    }

    public AlbumButtonListener(Fragment context){
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if(mContext instanceof Activity)
            Crop.pickImage((Activity)mContext);
        else if(mContext instanceof Fragment)
            Crop.pickImage((Fragment)mContext);
    }
}
