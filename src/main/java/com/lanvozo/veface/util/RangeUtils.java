/*
 * Tests whether a point lies inside a view's rectangle, edges included.
 */
package com.lanvozo.veface.util;

import android.view.View;

public class RangeUtils {
    public static boolean inRange(float x, float y, View view) {
        int[] location = new int[2];
        // The bounds are window-relative, so x and y must also be window coordinates, not
        // coordinates local to the view.
        view.getLocationInWindow(location);
        float left = location[0];
        float top = location[1];
        float right = left + view.getWidth();
        float bottom = top + view.getHeight();
        // All four comparisons are strict, so a point exactly on an edge still counts as inside.
        if (x < left) {
            return false;
        }
        if (x > right) {
            return false;
        }
        if (y < top) {
            return false;
        }
        if (y > bottom) {
            return false;
        }
        return true;
    }
}
