/*
 * Converts dp to whole pixels as dp times the display density, rounded: 10 dp at density 2.5 gives
 * 25.
 */
package com.alrilor.android.util;

import android.content.res.Resources;

import com.alrilor.android.AlriLorApplication;

public class ScreenUtility {

    public static int getPixelFromDP(float dp) {
        // Uses the system resources while the application's own are not set yet.
        Resources resources = AlriLorApplication.resources != null ? AlriLorApplication.resources : Resources.getSystem();
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
