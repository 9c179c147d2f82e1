/*
 * Builds a vertical list of text rows from the device's attachment channels each time refresh is
 * called. setChannelInfo only stores the device, and nothing is drawn until refresh. refresh
 * removes the old rows first, so repeated calls do not stack duplicates. Each row, when tapped,
 * reports its SubChannel to whichever listener is set at that moment.
 */
package com.taltalia.qvfun.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.subDevices.DeviceAttachmentInfo;
import com.taltalia.qvfun.publico.entity.subDevices.SubChannel;

/**
 * The channels of a device (its attachments), a disabled one greyed; tapping one asks to switch
 * to it.
 */
public class ChannelListLayout extends LinearLayout {
    public interface CustomViewListener {
        void onChannelClick(SubChannel channel);
    }

    private CustomViewListener customViewListener;
    private Device device;

    public ChannelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCustomViewListener(CustomViewListener listener) {
        this.customViewListener = listener;
    }

    public void setChannelInfo(Device device) {
        this.device = device;
    }

    public void refresh() {
        // Clearing first means a device with no attachment info ends up with an empty list rather
        // than stale rows.
        removeAllViews();
        // With no device, or a device without attachment info, the method returns after clearing.
        DeviceAttachmentInfo info = device != null ? device.getUseDeviceAttachmentInfo() : null;
        if (info == null) {
            return;
        }
        for (SubChannel channel : info.getChannelList()) {
            // Inflated with this layout as parent but not attached, so the row gets this layout's
            // params; addView attaches it below.
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.preview_item_channel, this, false);
            item.setText(channel.getName());
            item.setEnabled(channel.isEnable());
            item.setOnClickListener(v -> {
                // The listener is read at click time, so one set after refresh still receives
                // clicks.
                if (customViewListener != null) {
                    customViewListener.onChannelClick(channel);
                }
            });
            addView(item);
        }
    }
}
