/*
 * The superclass applies android:inputType first, and this constructor then overrides it with
 * hidden text, so any input type set in the layout is replaced.
 */
package com.taltalia.qvfun.publico.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A form field for a password: its input is hidden.
 */
public class MyPasswordEditView extends MyCheckEditView {

    public MyPasswordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEtInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
