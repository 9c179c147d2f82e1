/*
 * Builds a LinearLayout from XML attributes and fills it with the channel_switch layout, attaching
 * the inflated children directly to this view.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.godrej.seethruplus.R;

public class ChannelSwitchLayout extends LinearLayout {

    public ChannelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context)
                .inflate(R.layout.channel_switch,
                        this, true);
    }
}
