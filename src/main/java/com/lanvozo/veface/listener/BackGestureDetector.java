/*
 * Calls the subclass's onBack when a fling ends more than RIGHT_FLING_BACK_DISTANCE to the right
 * of where it began, measured in raw screen X pixels. Other flings get the default handling.
 */
package com.lanvozo.veface.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanvozo.veface.Constants;

public abstract class BackGestureDetector extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2.getRawX() - e1.getRawX() > Constants.Dimen.RIGHT_FLING_BACK_DISTANCE) {
            onBack();
            return true;
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    protected abstract void onBack();
}
