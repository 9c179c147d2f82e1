/*
 * Holds one horizontal LinearLayout inside the scroll view and rebuilds its children on each
 * setItems call. Each item is sized from the width, showNum, margin and custom-width settings as
 * they stand at that call. The click listener is stored and applied both to the current children
 * and to items added later.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taltalia.common.util.DensityUtil;

import java.util.List;

/**
 * A row of buttons that scrolls sideways when there are more than fit: showNum buttons share the
 * panel's width (or the custom width), with a margin around each in margin mode. A click on any
 * of them goes to the one click listener.
 */
public class MyMenuScrollPanel extends HorizontalScrollView {
    private final LinearLayout row;
    private View.OnClickListener onViewClickListener;
    private int showNum = 1;
    private boolean marginMode;
    private int customWidth;

    public MyMenuScrollPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        this.onViewClickListener = listener;
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setMarginMode(boolean marginMode) {
        this.marginMode = marginMode;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public void setItems(List<View> items) {
        row.removeAllViews();
        // Before the first layout getWidth returns 0, so the screen width is used as the fallback.
        int width = customWidth > 0 ? customWidth : getWidth();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int margin = marginMode ? DensityUtil.dp2px(getContext(), 6f) : 0;
        // showNum must be above zero. Example: a width of 1080 px with showNum 4 and a margin of
        // 18 px (6 dp at density 3) gives 1080 / 4 - 36 = 234 px. With both margins each item
        // fills 270 px, so four items span the width.
        int itemWidth = width / showNum - 2 * margin;
        for (View item : items) {
            // A view can have only one parent, so an item still inside another layout is taken out
            // before it is added here.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(margin, margin, margin, margin);
            item.setOnClickListener(onViewClickListener);
            row.addView(item, lp);
        }
    }
}
