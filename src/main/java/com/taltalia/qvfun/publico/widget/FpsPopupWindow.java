/*
 * Builds a horizontal strip (an optional title, then one square icon per entry) and floats it so
 * its bottom edge sits on the anchor's top edge. The constructor marks the icon whose index equals
 * selected. show measures the strip before placing it. A tap on an icon goes through select, which
 * reports that index to the listener, if one is set, and then dismisses.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.DensityUtil;

/**
 * A row of choices shown as icons above its anchor, the current one selected; picking one tells
 * the listener its index and closes the popup.
 */
public class FpsPopupWindow extends PopupWindow {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private OnItemSelectedListener onItemSelectedListener;

    public FpsPopupWindow(Context context, String title, int[] icons, int selected) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundResource(R.drawable.publico_shape_card_bg);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            content.addView(titleView);
        }
        // Every icon gets a 40 dp square, whatever the size of its drawable.
        int size = DensityUtil.dp2px(context, 40f);
        for (int i = 0; i < icons.length; i++) {
            final int index = i;
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icons[i]);
            // A selected value outside 0 to icons.length - 1 leaves every icon unselected.
            iconView.setSelected(i == selected);
            iconView.setOnClickListener(v -> select(index));
            content.addView(iconView, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void show(View anchor) {
        // The content is not laid out before it is shown, so it is measured here to get the height
        // that the offset below needs.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A drop-down starts at the anchor's bottom, so moving up by the anchor's height plus the
        // popup's height puts the popup just above the anchor. Example: an anchor of 100 px and a
        // strip of 120 px give -220, so the strip fills the 120 px above the anchor's top.
        showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
    }

    private void select(int index) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
        // The popup closes even when no listener is set.
        dismiss();
    }
}
