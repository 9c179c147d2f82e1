package com.taltalia.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixels.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}
