/*
 * The outline is a black shadow with no offset. Its radius is an eighth of the text size in
 * pixels, with a minimum of 2: 32px text gives 4, and 12px text gives 1.5, raised to 2.
 */
package com.taltalia.qvfun.publico.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text laid over video: a dark outline around the letters keeps it readable on any picture.
 */
public class MyStrokeTextView extends AppCompatTextView {

    public MyStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateStroke();
    }

    /**
     * Fits the outline to the current text size; call it after the size changes.
     */
    public void updateStroke() {
        setShadowLayer(Math.max(2f, getTextSize() / 8f), 0, 0, Color.BLACK);
    }
}
