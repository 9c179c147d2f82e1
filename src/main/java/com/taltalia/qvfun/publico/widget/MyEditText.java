/*
 * An AppCompatEditText whose setMode switches focusability, focus on touch and the cursor
 * together, so with edit false a tap neither focuses the field nor shows a cursor.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field. In edit mode it takes focus and input; out of it, it only shows its text.
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(boolean edit) {
        setFocusable(edit);
        setFocusableInTouchMode(edit);
        setCursorVisible(edit);
    }
}
