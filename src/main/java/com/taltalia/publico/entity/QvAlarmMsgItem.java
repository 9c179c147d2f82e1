/*
 * Mutable bean for one alarm message, filled field by field through its setters and read back
 * through getters. It holds no logic: the state codes, time pattern and day grouping in the
 * description are kept by whoever fills it. Int fields read 0 and strings null until their setter
 * runs.
 */
package com.taltalia.publico.entity;

/**
 * One alarm message: which device and channel raised which event (and the sensor or source that
 * raised it), when ("yyyy-MM-dd HH:mm:ss"), and its message state (0 unread, 1 read; for calls 10
 * unread, 11 read). section groups the messages of one day in a list.
 */
public class QvAlarmMsgItem {
    private String id;
    private String devId;
    /**
     * Event code of the alarm; stored as given with no range check.
     */
    private int event;
    private int alarmState;
    /**
     * Channel of the sensor that raised the alarm; 0 until set.
     */
    private int sensorChannel;
    private String chName;
    private String sourceName;
    private String alarmInfo;
    /**
     * Kept as text, not parsed. Because the fixed-width pattern puts the year first, sorting these
     * strings also sorts the items by time.
     */
    private String time;
    /**
     * Holds 0/1 for ordinary messages and 10/11 for calls. Nothing here checks the value, so the
     * reader must know which pair applies.
     */
    private int msgState;
    /**
     * All items of one day share the same value. It is also 0 before setSection runs, so 0 cannot
     * tell "unset" from a real first section.
     */
    private int section;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public int getSensorChannel() {
        return sensorChannel;
    }

    public void setSensorChannel(int sensorChannel) {
        this.sensorChannel = sensorChannel;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(String alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
