/*
 * Builds the menu from popup_device_function at wrap-content size, and the true argument makes the
 * window focusable. The three entries map to indices 0 to 2 in choose, which dismisses the window
 * first and then hands the device given at construction to the listener. The list-layout entry's
 * visibility and label are fixed when the window is built, so each window reflects the device's
 * state at that moment.
 */
package com.taltalia.qvfun.main.view.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.Device;

/**
 * The menu of a device row: device settings, share, and for a multi-channel device the switch
 * between channels in a row and channels as a list. A choice closes the menu.
 */
public class DeviceFunctionPopupWindow extends PopupWindow {
    private final Device device;
    private FunctionMenuListener functionMenuListener;

    public interface FunctionMenuListener {
        void openDeviceSettings(Device device);

        void shareDevice(Device device);

        void toggleVerticalShow(Device device);
    }

    public DeviceFunctionPopupWindow(Context context, Device device) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_device_function, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.device = device;
        View content = getContentView();
        TextView listLayout = content.findViewById(R.id.tv_list_layout);
        // Hidden for a single-channel device, so choose(2) can only come from a multi-channel one.
        listLayout.setVisibility(device.isHaveMultiChannel() ? View.VISIBLE : View.GONE);
        // The label names the layout a tap switches to: a device shown vertically is offered the
        // horizontal layout.
        listLayout.setText(device.isVerticalShowType() ? R.string.key_list_horizontal : R.string.key_list_vertical);
        content.findViewById(R.id.tv_device_setting).setOnClickListener(v -> choose(0));
        content.findViewById(R.id.tv_device_share).setOnClickListener(v -> choose(1));
        listLayout.setOnClickListener(v -> choose(2));
    }

    public void setFunctionMenuListener(FunctionMenuListener listener) {
        functionMenuListener = listener;
    }

    /**
     * Drops the menu down below the anchor view.
     */
    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    private void choose(int item) {
        // Dismissed even when no listener is set.
        dismiss();
        if (functionMenuListener == null) {
            return;
        }
        if (item == 0) {
            functionMenuListener.openDeviceSettings(device);
        } else if (item == 1) {
            functionMenuListener.shareDevice(device);
        } else {
            functionMenuListener.toggleVerticalShow(device);
        }
    }
}
