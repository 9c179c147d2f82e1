/*
 * Shows a centred popup over an anchor view with cancel and confirm choices. Both buttons first
 * close the popup and then notify the listener. Because dismiss() invokes the dismiss listener,
 * onDismiss reaches the listener before onCancelClick or onConfirmClick. Any other dismissal
 * reports only onDismiss.
 */
package com.taltalia.qvfun.preview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.godrej.seethruplus.R;

/**
 * Asks, over the preview, whether a battery camera's preview is to go on after its time limit:
 * continue or stop. Either answer closes it; the listener also hears when it is gone.
 */
public class DeviceBatterTimeoutPopupWindow extends PopupWindow {
    public interface OnActionListener {
        void onDismiss(DeviceBatterTimeoutPopupWindow window);

        void onCancelClick();

        void onConfirmClick();
    }

    private OnActionListener onActionListener;

    public DeviceBatterTimeoutPopupWindow(Context context) {
        super(context);
        // Inflated with no parent, so the root's layout params from XML are ignored; the size is
        // set to wrap content below.
        View content = LayoutInflater.from(context).inflate(R.layout.preview_popup_batter_timeout, null);
        content.findViewById(R.id.tv_batter_cancel).setOnClickListener(v -> {
            close();
            if (onActionListener != null) {
                onActionListener.onCancelClick();
            }
        });
        content.findViewById(R.id.tv_batter_confirm).setOnClickListener(v -> {
            close();
            if (onActionListener != null) {
                onActionListener.onConfirmClick();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(() -> {
            if (onActionListener != null) {
                onActionListener.onDismiss(this);
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    public void show(View anchor) {
        // Centred in the window of the anchor with no offset; the anchor only supplies the window
        // token.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void close() {
        // Guarded, so calling close on a popup that is not showing does nothing and fires no
        // dismiss callback.
        if (isShowing()) {
            dismiss();
        }
    }
}
