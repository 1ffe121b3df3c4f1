package com.lanvozo.veface.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * EditText that can shake sideways to point at input that was rejected.
 */
public class ExtendedEditText extends EditText {

    /**
     * Sideways travel of the shake, in dp.
     */
    private static final int SHAKE_DISTANCE_DP = 8;
    private static final int SHAKE_CYCLES = 4;
    private static final int SHAKE_DURATION = 500;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 抖动输入框。A new call restarts the shake; the text and focus are left as they are.
     */
    public void startShakeAnimation() {
        // The cycle interpolator swings the translation from 0 to +distance, back through
        // -distance, SHAKE_CYCLES times, and ends where it started.
        Animation shake = new TranslateAnimation(0, UIUtils.dip2px(getContext(), SHAKE_DISTANCE_DP), 0, 0);
        shake.setInterpolator(new CycleInterpolator(SHAKE_CYCLES));
        shake.setDuration(SHAKE_DURATION);
        startAnimation(shake);
    }
}
