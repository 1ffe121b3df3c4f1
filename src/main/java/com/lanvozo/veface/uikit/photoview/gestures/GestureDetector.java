/*
 * Touch detector contract: takes MotionEvents, reports gestures to a listener, and exposes drag
 * and scale state.
 */
package com.lanvozo.veface.uikit.photoview.gestures;

import android.view.MotionEvent;

/**
 * 触摸检测接口
 */
public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);
}
