/*
 * Holds the device, event-type and date filter for an alarm query; each setter turns its own
 * sentinel value into an empty string, and reset() empties all three fields.
 */
package com.taltalia.qvfun.main;

public class QueryFilter {
    private String deviceId;
    private String eventType;
    private String date;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = "DEFAULT_DEVICE_ID".equals(deviceId) ? "" : deviceId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = "-1".equals(eventType) ? "" : eventType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = "DEFAULT_ALL_DATE".equals(date) ? "" : date;
    }

    /**
     * Until reset() or a setter runs, each field is null rather than empty.
     */
    public void reset() {
        deviceId = "";
        eventType = "";
        date = "";
    }
}
