package com.taltalia.publico.entity;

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
        boolean valid = data != null && data.length >= 2 && data[1] >= 0 && data[1] < TIME_FORMATS.length;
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
}
