package com.lanvozo.veface.uikit;

import android.content.Context;

/**
 * Screen unit conversions for the app's views.
 */
public class UIUtils {

    /**
     * Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
