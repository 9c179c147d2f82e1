/*
 * The constructor builds the whole layout in code: a vertical stack of one row (start icon, input
 * weighted to fill the width, end icon) and the error line. It then applies the four layout
 * attributes. One fixed watcher forwards the text to the OnInputChangeListener, while setCheck
 * adds and swaps checks by slot. getEtInput gives direct access to the input, which is how filters
 * get installed.
 */
package com.taltalia.qvfun.publico.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalia.qvfun.publico.widget.MyEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * A form field with its check: a start icon, the input, an optional end icon, and an error line
 * under them that shows only while it has text. The layout gives the hint, input type and icons
 * (android:hint, android:inputType, android:drawableStart, android:drawableEnd). InputValidator
 * binds the checks; each check has a slot, and a new check in a slot replaces the old one.
 */
public class MyCheckEditView extends LinearLayout {
    /**
     * The constructor reads these by index, so indexes 0 to 3 must stay hint, inputType,
     * drawableStart and drawableEnd in that order.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType,
            android.R.attr.drawableStart, android.R.attr.drawableEnd};

    public interface OnInputChangeListener {
        void onInputChange(String input);
    }

    private final ImageView ivStart;
    private final MyEditText etInput;
    private final ImageView ivEnd;
    private final TextView tvError;
    /**
     * Maps a slot name to the watcher now bound in it, so setCheck can find and remove the slot's
     * previous watcher.
     */
    private final Map<String, TextWatcher> checks = new HashMap<>();
    private OnInputChangeListener onInputChangeListener;

    public MyCheckEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ivStart = new ImageView(context);
        etInput = new MyEditText(context);
        etInput.setSingleLine(true);
        ivEnd = new ImageView(context);
        row.addView(ivStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(ivEnd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvError = new TextView(context);
        tvError.setTextColor(0xFFE53935);
        tvError.setVisibility(GONE);
        addView(tvError, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        etInput.setHint(a.getText(0));
        // With no android:inputType in the layout, the field takes plain text.
        etInput.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        showIcon(ivStart, a.getDrawable(2));
        showIcon(ivEnd, a.getDrawable(3));
        // recycle hands the TypedArray back, so it must not be read after this line.
        a.recycle();

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onInputChangeListener != null) {
                    onInputChangeListener.onInputChange(s.toString());
                }
            }
        });
    }

    private static void showIcon(ImageView view, Drawable icon) {
        view.setImageDrawable(icon);
        // A missing icon is GONE, not just empty, so the input's weight takes its space.
        view.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public String getInputText() {
        return etInput.getText().toString();
    }

    public void setEditText(String text) {
        etInput.setText(text);
    }

    public EditText getEtInput() {
        return etInput;
    }

    public void setStartIcon(int drawableRes) {
        showIcon(ivStart, getContext().getDrawable(drawableRes));
    }

    public void setHint(int strRes) {
        etInput.setHint(strRes);
    }

    public void setErrorText(String error) {
        tvError.setText(error);
        // Both null and "" hide the line, which is how the checks clear an error.
        tvError.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    public void setOnInputChangeListener(OnInputChangeListener listener) {
        onInputChangeListener = listener;
    }

    public void setEndClickListener(View.OnClickListener listener) {
        ivEnd.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A LinearLayout's enabled state does not pass to its children, so the input is switched
        // as well; the icons keep their own state.
        etInput.setEnabled(enabled);
    }

    /**
     * Binds a check to the input in its slot, replacing the check bound there before.
     */
    public void setCheck(String slot, TextWatcher check) {
        // Example: bindEmptyCheck and then bindEmailCheck both use the slot "check". put returns
        // the empty check, which is removed, and only the email check stays on the input.
        TextWatcher old = checks.put(slot, check);
        if (old != null) {
            etInput.removeTextChangedListener(old);
        }
        etInput.addTextChangedListener(check);
    }
}
