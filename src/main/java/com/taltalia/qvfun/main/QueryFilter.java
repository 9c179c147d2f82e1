package com.taltalia.qvfun.main;

/**
 * Each setter turns its sentinel value into "", so an empty field alone means unfiltered; reset()
 * puts all three fields in that state.
 */
public class QueryFilter {
    private String deviceId;
    private String channelId;
    private String date;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = "DEFAULT_DEVICE_ID".equals(deviceId) ? "" : deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = "-1".equals(channelId) ? "" : channelId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = "DEFAULT_ALL_DATE".equals(date) ? "" : date;
    }

    public void reset() {
        deviceId = "";
        channelId = "";
        date = "";
    }
}
