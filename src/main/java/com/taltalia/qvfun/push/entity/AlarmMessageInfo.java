/*
 * Carries one alarm push between components as a Parcelable. The parcel constructor and
 * writeToParcel must list the same fields in the same order, with the share message going through
 * Java serialization. The rest are plain getters and setters with no checks.
 */
package com.taltalia.qvfun.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm push: the event code and its state, the device (cid) and camera name, the channel and
 * source that raised it, its time, and for share events the share message.
 */
public class AlarmMessageInfo implements Parcelable {
    /**
     * Device id; PushCallActivity looks the device up by it with DeviceList.getDevice.
     */
    private String cid;
    private int alarmEvent;
    private int state;
    private int channel;
    /**
     * With channel, this is turned into the device's channel number by AlarmSdk.convertChannelNum
     * in PushCallActivity.
     */
    private int source;
    private String sourceName;
    private String alarmInfo;
    private String cameraName;
    private String alarmTime;
    /**
     * Goes into the parcel through Serializable rather than Parcelable, so ShareMessage has to
     * stay serializable.
     */
    private ShareMessage shareMessage;

    /**
     * Fields start as null or 0 until the setters fill them.
     */
    public AlarmMessageInfo() {
    }

    /**
     * Reads exactly the order writeToParcel writes; one field out of place would shift every value
     * after it.
     */
    protected AlarmMessageInfo(Parcel in) {
        cid = in.readString();
        alarmEvent = in.readInt();
        state = in.readInt();
        channel = in.readInt();
        source = in.readInt();
        sourceName = in.readString();
        alarmInfo = in.readString();
        cameraName = in.readString();
        alarmTime = in.readString();
        shareMessage = (ShareMessage) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same place in the parcel constructor.
        dest.writeString(cid);
        dest.writeInt(alarmEvent);
        dest.writeInt(state);
        dest.writeInt(channel);
        dest.writeInt(source);
        dest.writeString(sourceName);
        dest.writeString(alarmInfo);
        dest.writeString(cameraName);
        dest.writeString(alarmTime);
        dest.writeSerializable(shareMessage);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors travel in this parcel.
        return 0;
    }

    /**
     * Parcelable requires this exact name; Android looks it up when reading the object back from a
     * parcel.
     */
    public static final Creator<AlarmMessageInfo> CREATOR = new Creator<AlarmMessageInfo>() {
        @Override
        public AlarmMessageInfo createFromParcel(Parcel in) {
            return new AlarmMessageInfo(in);
        }

        @Override
        public AlarmMessageInfo[] newArray(int size) {
            return new AlarmMessageInfo[size];
        }
    };

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(int alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    @Override
    public String toString() {
        // Leaves out source, sourceName, alarmInfo, cameraName and shareMessage.
        return "AlarmMessageInfo{cid=" + cid + ", event=" + alarmEvent + ", state=" + state
                + ", channel=" + channel + ", time=" + alarmTime + "}";
    }
}
