/*
 * Keeps a normal icon, a second icon and the mode. Every setter reruns showIcon, so the setters
 * may be called in any order. A resource id of 0 means unset.
 */
package com.taltalia.qvfun.publico.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.godrej.seethruplus.R;

/**
 * A card with one icon in its middle. In second-background mode (the card's panel is open) it
 * shows its second icon on the highlighted card background.
 */
public class MyImageCardView extends FrameLayout {
    private final ImageView iconView;
    private int icon;
    private int secondIcon;
    private boolean secondMode;

    public MyImageCardView(Context context) {
        this(context, null);
    }

    public MyImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setBackgroundResource(R.drawable.publico_shape_card_bg);
    }

    public void setIcon(int icon) {
        this.icon = icon;
        showIcon();
    }

    public void setSecondIcon(int secondIcon) {
        this.secondIcon = secondIcon;
        showIcon();
    }

    public void setIconSize(int width, int height) {
        // These are the params given in the constructor, so the cast to FrameLayout params holds;
        // width and height are in pixels.
        LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        iconView.setLayoutParams(lp);
    }

    public void setSecondBackgroundMode(boolean secondMode) {
        this.secondMode = secondMode;
        setBackgroundResource(secondMode ? R.drawable.publico_shape_card_bg_focus : R.drawable.publico_shape_card_bg);
        showIcon();
    }

    private void showIcon() {
        // Example: with the mode on and no second icon (0), it falls back to icon; if icon is 0
        // too, the image view is left as it was.
        int res = secondMode && secondIcon != 0 ? secondIcon : icon;
        if (res != 0) {
            iconView.setImageResource(res);
        }
    }
}
