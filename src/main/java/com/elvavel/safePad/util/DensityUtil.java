/*
 * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.elvavel.safePad.util;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
