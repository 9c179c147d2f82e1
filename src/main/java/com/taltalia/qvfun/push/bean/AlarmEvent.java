/*
 * Mutable bean with no checks or defaults; both fields stay null until set, and the type code
 * stays a string.
 */
package com.taltalia.qvfun.push.bean;

/**
 * An event type of the message filter: its shown name and its type code ("-1" for all events).
 */
public class AlarmEvent {
    private String alarmEventName;
    private String alarmEventType;

    public String getAlarmEventName() {
        return alarmEventName;
    }

    public void setAlarmEventName(String alarmEventName) {
        this.alarmEventName = alarmEventName;
    }

    public String getAlarmEventType() {
        return alarmEventType;
    }

    public void setAlarmEventType(String alarmEventType) {
        this.alarmEventType = alarmEventType;
    }
}
