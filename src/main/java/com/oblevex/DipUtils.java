package com.oblevex;

import android.content.Context;

/**
 * dp to px conversion shared by the oblevex view libraries.
 */
public class DipUtils {

    /**
     * Rounds to the nearest pixel: 16 dp at density 1.5 gives 24 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
