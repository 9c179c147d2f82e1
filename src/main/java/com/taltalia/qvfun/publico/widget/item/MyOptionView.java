/*
 * Builds one settings row by inflating its layout into itself and keeping the child views. The
 * name and the arrow come from XML attributes. Each setter then changes the text, image or
 * visibility of one child, and the setters can be called in any order after construction.
 */
package com.taltalia.qvfun.publico.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.godrej.seethruplus.R;

/**
 * One row of a settings list: its name (set in the layout with optionName), an optional text next
 * to the name, a value at the end, an end icon, an on/off switch and an arrow that says the row
 * opens a page (optionShowArrow).
 */
public class MyOptionView extends LinearLayout {
    private final TextView tvName;
    private final TextView tvNameEnd;
    private final TextView tvSubName;
    private final ImageView ivEndIcon;
    private final ImageView ivSwitch;
    private final ImageView ivArrow;

    public MyOptionView(Context context) {
        // With null attrs, obtainStyledAttributes gives defaults: the name is empty and the arrow
        // is hidden.
        this(context, null);
    }

    public MyOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the layout's views become direct children of this row; the
        // findViewById lookups below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.publico_item_option, this, true);
        tvName = findViewById(R.id.tv_option_name);
        tvNameEnd = findViewById(R.id.tv_option_name_end);
        tvSubName = findViewById(R.id.tv_option_sub_name);
        ivEndIcon = findViewById(R.id.iv_option_end_icon);
        ivSwitch = findViewById(R.id.iv_option_switch);
        ivArrow = findViewById(R.id.iv_option_arrow);
        // The TypedArray must be recycled once both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyOptionView);
        tvName.setText(a.getString(R.styleable.MyOptionView_optionName));
        setShowArrow(a.getBoolean(R.styleable.MyOptionView_optionShowArrow, false));
        a.recycle();
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * The value shown at the end of the row.
     */
    public void setSubName(String subName) {
        tvSubName.setText(subName);
    }

    /**
     * A short text next to the name (for example "upgrading"); null hides it.
     */
    public void setNameEnd(String text) {
        tvNameEnd.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so both hide the text; any other text shows
        // it.
        tvNameEnd.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setEndIcon(int iconRes) {
        ivEndIcon.setImageResource(iconRes);
        // This overload always shows the icon, and 0 is not treated specially; only the Drawable
        // overload with null hides it again.
        ivEndIcon.setVisibility(View.VISIBLE);
    }

    /**
     * null removes the end icon.
     */
    public void setEndIcon(Drawable icon) {
        ivEndIcon.setImageDrawable(icon);
        ivEndIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setShowArrow(boolean show) {
        ivArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the row's switch, on or off.
     */
    public void setSwitchStatus(boolean on) {
        // Nothing in this class hides the switch again, so once a row shows it, it stays shown.
        ivSwitch.setVisibility(View.VISIBLE);
        ivSwitch.setImageResource(on ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);
        // The selected state follows the image, so selectors and isSelected agree with what the
        // row shows.
        ivSwitch.setSelected(on);
    }
}
