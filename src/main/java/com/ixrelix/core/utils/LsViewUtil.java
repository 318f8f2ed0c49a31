/*
 * Screen pixels are read from the system metrics once, when the class loads, and are not updated
 * later. dip2px uses the density of the given context instead.
 */
package com.ixrelix.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion.
 */
public class LsViewUtil {
    private static final String TAG = "LsViewUtil";

    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    /** Screen width in pixels. */
    public static int ScreenWidth = METRICS.widthPixels;
    /** Screen height in pixels. */
    public static int ScreenHidth = METRICS.heightPixels;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
