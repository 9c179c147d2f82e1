/*
 * Adds only show to TextView; there is no hide method, so hiding goes through setVisibility.
 */
package com.taltalia.qvfun.publico.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A line of the on-screen display drawn over a video window (its time or channel name).
 */
public class OsdTextView extends TextView {

    public OsdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
