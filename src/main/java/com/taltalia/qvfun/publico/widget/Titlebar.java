/*
 * Builds its three parts in code rather than inflating a layout. They are a square left image
 * button, a title that takes all remaining width by weight, and a right container holding a square
 * image button that stays hidden until it is given an icon. Every square takes its side from the
 * titlebar_height dimension. Getters hand out the parts for direct changes, while the setters swap
 * icons, listeners or the whole right view.
 */
package com.taltalia.qvfun.publico.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.godrej.seethruplus.R;

/**
 * The title bar at the top of a screen: a left button (back, unless a screen sets another action),
 * the title, and on the right either an image button or a custom view.
 */
public class Titlebar extends LinearLayout {
    private final ImageButton leftImageButton;
    private final TextView titleView;
    private final ImageButton rightImageButton;
    private final FrameLayout rightViewContainer;

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.titlebar_bg);
        int size = getResources().getDimensionPixelSize(R.dimen.titlebar_height);

        leftImageButton = new ImageButton(context);
        leftImageButton.setId(R.id.titlebar_left);
        leftImageButton.setBackground(null);
        leftImageButton.setImageResource(R.drawable.publico_selector_btn_back);
        // Back is wired only when the context is an Activity; otherwise the button does nothing
        // until setLeftButton is called.
        if (context instanceof Activity) {
            leftImageButton.setOnClickListener(v -> ((Activity) context).onBackPressed());
        }
        addView(leftImageButton, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setId(R.id.titlebar_title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.titlebar_text));
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        // A width of 0 with weight 1 gives the title all the space left between the two sides.
        addView(titleView, new LayoutParams(0, size, 1));

        rightViewContainer = new FrameLayout(context);
        rightImageButton = new ImageButton(context);
        rightImageButton.setId(R.id.titlebar_right);
        rightImageButton.setBackground(null);
        rightImageButton.setVisibility(GONE);
        rightViewContainer.addView(rightImageButton, new FrameLayout.LayoutParams(size, size));
        addView(rightViewContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftButton(int iconRes, View.OnClickListener listener) {
        // Icon 0 hides the button but keeps its space, so the title does not shift. The listener
        // replaces the default back action.
        leftImageButton.setVisibility(iconRes == 0 ? INVISIBLE : VISIBLE);
        leftImageButton.setImageResource(iconRes);
        leftImageButton.setOnClickListener(listener);
    }

    public void setRightButton(int iconRes, View.OnClickListener listener) {
        setRightButtonImage(iconRes);
        rightImageButton.setOnClickListener(listener);
    }

    public void setRightButtonImage(int iconRes) {
        rightImageButton.setImageResource(iconRes);
        // Icon 0 takes the button out of the layout entirely, unlike the left button.
        rightImageButton.setVisibility(iconRes == 0 ? GONE : VISIBLE);
    }

    /**
     * Replaces the right image button with a custom view.
     */
    public void setRightView(View view) {
        // The image button is removed too, so after this call setRightButton and
        // setRightButtonImage change a button that is no longer in the bar.
        rightViewContainer.removeAllViews();
        rightViewContainer.addView(view);
    }
}
