/*
 * Adds nothing to RecyclerView. Its only constructor takes (Context, AttributeSet), so it is meant
 * to be inflated from a layout.
 */
package com.taltalia.qvfun.publico.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The device list's RecyclerView.
 */
public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
