/*
 * Records the left, top and right system-window insets given to fitSystemWindows in an array that
 * getInsets exposes, leaving the actual inset handling to LinearLayout.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FullScreenLinearLayout extends LinearLayout {
    private int[] insets = new int[4];

    public FullScreenLinearLayout(Context context) {
        super(context);
    }

    public FullScreenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the live array rather than a copy, so callers see later updates.
     */
    public final int[] getInsets() {
        return insets;
    }

    @Override
    protected final boolean fitSystemWindows(Rect rect) {
        // On API 20 and above, three slots are filled; insets[3], the bottom, is never written and
        // stays 0. Below API 20, nothing is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            insets[0] = rect.left;
            insets[1] = rect.top;
            insets[2] = rect.right;
            return super.fitSystemWindows(rect);
        } else {
            return super.fitSystemWindows(rect);
        }
    }
}
