/*
 * Adds nothing to FrameLayout; with only the attribute constructor it is built from layout XML,
 * and its children are laid out as in any FrameLayout.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header band of the sign and form pages. The title bar above it lends it its colour
 * (TitlebarBaseActivity.setTitleBackground), so bar and band read as one block.
 */
public class MyTitleBackground extends FrameLayout {

    public MyTitleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
