/*
 * Validates the raw overlay bytes once in the constructor, then decodes type, time pattern and
 * channel name on every getter call. An invalid array is dropped, and the getters fall back to
 * type 0, the first pattern and an empty name. equals and hashCode compare only the bytes, so the
 * capture time and the display scale do not affect them. The TextView helpers size their text from
 * the window share passed to setBase.
 */
package com.taltalia.publico.entity;

import android.util.TypedValue;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The on-screen display a device draws over its video, as the device sends it: byte 0 the device
 * type (1 fish-eye), byte 1 the time format, the rest the channel name in UTF-8. The capture time
 * is kept beside it, so a snapshot or record file can show the overlay again.
 */
public class QvDeviceOsdInfo {
    private static final String[] TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss",
            "dd/MM/yyyy HH:mm:ss"};
    private final byte[] data;
    private long time;

    /**
     * Data shorter than the two header bytes, or with an unknown time format, is invalid:
     * getData() then returns null.
     */
    public QvDeviceOsdInfo(byte[] data) {
        // data[1] picks the time pattern, so only the values 0 to 2 pass. For example, {1, 2, ...}
        // is a fish-eye with dd/MM/yyyy, while a data[1] of 3 or a negative byte makes the whole
        // array invalid.
        boolean valid = data != null && data.length >= 2 && data[1] >= 0 && data[1] < TIME_FORMATS.length;
        // The caller's array is stored as is, without a copy.
        this.data = valid ? data : null;
    }

    public byte[] getData() {
        return data;
    }

    public int getDeviceType() {
        return data != null ? data[0] : 0;
    }

    public String getTimeFormat() {
        return TIME_FORMATS[data != null ? data[1] : 0];
    }

    public String getChannelName() {
        // A valid array of exactly two bytes gives an empty name.
        return data != null ? new String(data, 2, data.length - 2, StandardCharsets.UTF_8) : "";
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QvDeviceOsdInfo && Arrays.equals(data, ((QvDeviceOsdInfo) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "QvDeviceOsdInfo{type=" + getDeviceType() + ", channel=" + getChannelName() + ", time=" + time + "}";
    }

    // drawing the display over a video window
    private double base = 1.0;

    /**
     * The window's share of the screen width (1 for one column, 0.5 for two, ...); the lines are
     * drawn smaller in smaller windows.
     */
    public void setBase(double base) {
        this.base = base;
    }

    /**
     * Shows the channel name on view.
     */
    public void applyChannel(TextView view) {
        view.setText(getChannelName());
        applyTextSize(view);
    }

    /**
     * Sizes the time line on view; its text comes with each time stamp.
     */
    public void applyTime(TextView view) {
        applyTextSize(view);
    }

    private void applyTextSize(TextView view) {
        // Text size in sp: base 1 gives 16, base 0.5 gives 12, and base 0.25 gives 10.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (8 + 8 * base));
    }
}
