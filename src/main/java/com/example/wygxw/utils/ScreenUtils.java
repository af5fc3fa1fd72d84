/*
 * Converts dp to pixels by the display density, rounding to nearest: 10 dp at 2.75 gives 28.
 */
package com.example.wygxw.utils;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
