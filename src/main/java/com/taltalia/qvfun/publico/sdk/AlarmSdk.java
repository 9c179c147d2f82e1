/*
 * Process-wide singleton that builds alarm texts from event numbers and sources, and keeps alarm
 * state in memory: the alarm opened from a notification, the alarms received by push, and one
 * listener told when they change. Titles come from getEventNameRes or from a custom alarm's own
 * text; content joins the camera name with the source; convertChannelNum maps an alarm's source to
 * a channel using the device's attachments.
 */
package com.taltalia.qvfun.publico.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.subDevices.DeviceAttachmentInfo;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm texts and the alarm the app was opened for.
 */
public class AlarmSdk {
    /**
     * Created eagerly with the class, so getInstance always answers the same object.
     */
    private static final AlarmSdk INSTANCE = new AlarmSdk();
    /**
     * Holds one alarm at a time; a new call replaces it and null clears it.
     */
    private AlarmMessageInfo currentAlarm;

    public static AlarmSdk getInstance() {
        return INSTANCE;
    }

    /**
     * The alarm whose preview is being opened from a notification.
     */
    public void setCurrentAlarm(AlarmMessageInfo info) {
        currentAlarm = info;
    }

    public AlarmMessageInfo getCurrentAlarm() {
        return currentAlarm;
    }

    /**
     * The name of an alarm event; a custom alarm (37) is named by its own text when it has one.
     */
    public String getAlarmTitle(Context context, int event, int state, String sourceName, String alarmInfo) {
        // An empty custom text falls back to the generic custom alarm string.
        if (event == 37 && !TextUtils.isEmpty(alarmInfo)) {
            return alarmInfo;
        }
        return context.getString(getEventNameRes(event));
    }

    /**
     * Where the alarm came from: the camera, and the sensor or channel that raised it.
     */
    public String getAlarmContent(int event, int channel, String cameraName, String sourceName, String alarmInfo) {
        // A null camera name becomes empty, so in that case the result starts with " - ".
        String camera = cameraName == null ? "" : cameraName;
        if (!TextUtils.isEmpty(sourceName)) {
            return camera + " - " + sourceName;
        }
        // With no source, channel 2 of camera "Gate" gives "Gate - CH2", and channel 0 or less
        // gives just "Gate".
        return channel > 0 ? camera + " - CH" + channel : camera;
    }

    static int getEventNameRes(int event) {
        // Events 19, 38, 45 and 47 share the call text, and any event not listed falls back to the
        // motion text.
        switch (event) {
            case 6:
                return R.string.key_alarm_pir;
            case 16:
                return R.string.key_alarm_door_magnetic;
            case 18:
                return R.string.key_alarm_tamper;
            case 19:
            case 38:
            case 45:
            case 47:
                return R.string.key_alarm_call;
            case 21:
                return R.string.key_cry_detection;
            case 23:
                return R.string.key_humanoid_detection;
            case 34:
                return R.string.key_alarm_gas;
            case 35:
                return R.string.key_alarm_smoke;
            case 36:
                return R.string.key_alarm_water;
            case 37:
                return R.string.key_alarm_custom;
            case 48:
                return R.string.key_alarm_low_power;
            default:
                return R.string.key_alarm_motion;
        }
    }

    /**
     * The type text of a message row: the same name a notification of the alarm has.
     */
    public CharSequence getTypeText(Context context, int event, int alarmState, String sourceName, String alarmInfo) {
        // Gives the same result as getAlarmTitle, so list rows and notifications name an alarm
        // alike.
        return getAlarmTitle(context, event, alarmState, sourceName, alarmInfo);
    }

    /**
     * The device text of a message row: the channel's name and the sensor that raised the alarm.
     */
    public CharSequence getDeviceNameText(int event, int sensorChannel, String chName, String sourceName, String alarmInfo) {
        return getAlarmContent(event, sensorChannel, chName, sourceName, alarmInfo);
    }

    private final List<AlarmMessageInfo> receivedAlarms = new ArrayList<>();
    /**
     * One Runnable at a time; setting another replaces it.
     */
    private Runnable onAlarmChangedListener;

    /**
     * The channel to show for an alarm: the channel the alarm's source (a lock, sensor or panel of
     * the device) is wired to, else the alarm's own channel, else the first.
     */
    public int convertChannelNum(Device device, int source, int channel) {
        // The source is matched by id against the device's attachment list, skipping channels
        // (type 0): if source 3 is a lock wired to channel 2, the result is 2.
        DeviceAttachmentInfo info = device.getUseDeviceAttachmentInfo();
        // A source of 0 or less means there is nothing to look up.
        if (info != null && source > 0) {
            for (SubDevice sub : info.getAllSubDeviceList()) {
                if (sub.getId() == source && sub.getType() != 0) {
                    return sub.getChannel();
                }
            }
        }
        // With no match, a channel of 0 or less falls back to channel 1.
        return channel > 0 ? channel : 1;
    }

    /**
     * Keeps an alarm that arrived by push, newest first.
     */
    public void saveAlarmMessage(AlarmMessageInfo info) {
        // Inserting at index 0 keeps the newest alarm first.
        receivedAlarms.add(0, info);
    }

    public List<AlarmMessageInfo> getReceivedAlarms() {
        // Returns the list itself, so callers see later additions and their edits change it.
        return receivedAlarms;
    }

    public void setOnAlarmChangedListener(Runnable listener) {
        onAlarmChangedListener = listener;
    }

    /**
     * Tells the alarm list that alarms were added.
     */
    public void notifyAlarmChanged() {
        if (onAlarmChangedListener != null) {
            // Runs on the calling thread.
            onAlarmChangedListener.run();
        }
    }
}
