/*
 * Converts dp to whole pixels using the system display density.
 */
package com.dravetix.location.util;

import android.content.res.Resources;

/**
 * dp 转 px
 */

public class DensityUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
