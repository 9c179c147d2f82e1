/*
 * Converts dp to whole pixels by the display density, and keeps a page's last system UI flags in
 * shared static state.
 */
package com.taltalia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

/**
 * dp to pixels.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        // Uses the system resources, so the density ignores any configuration applied to the app's
        // own context.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    /**
     * The system UI flags a full-screen page last saw (kept by the page's system UI listener).
     */
    public static int systemUiVisibility;

    /**
     * True when the window shows the system bars, that is it is not already full screen.
     */
    public static boolean checkSystemUi(Activity activity, Window window) {
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }
}
