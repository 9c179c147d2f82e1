// Stand-in: the screen helper of the third-party title-bar library (com.wuhenzhizao:titlebar),
// which no served repository offers.
package com.wuhenzhizao.titlebar.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2PxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
