/*
 * Wraps one QvDeviceAbility built from a device's cid and ability data, and answers each support
 * question by passing a bit index to getSupportStatus. Device builds it lazily and drops it on
 * resetAbilityInfo, so an instance reflects the data as it was when made.
 */
package com.taltalia.qvfun.publico.entity;

import com.taltalia.publico.entity.QvDeviceAbility;

/**
 * What a device supports, read from its ability data (a hex bit set, see QvDeviceAbility).
 */
public class DeviceAbility {
    /**
     * Bit positions in the ability data; positions 15 to 25 are not asked about here.
     */
    public static final int AUDIO_IN = 0, PTZ = 1, RECORD = 2, UNLOCK = 3, QR_CODE_UNLOCK = 4, NO_LOGIN_SHARE = 5,
            ATTACHMENT_INFO = 6, FPS_MODIFY = 7, DATA_RATE = 8, MULTI_CHANNEL = 9, CALL_HOLD = 10, PRESET = 11,
            INDOOR_TALK = 12, MOTION_DETECTION_SENSITIVITY = 13, BATTERY = 14, FISH_EYES = 26;

    private final QvDeviceAbility ability;

    public DeviceAbility(String cid, String abilityData) {
        // The data is read once, here, so later changes to the device's data need a new instance.
        ability = new QvDeviceAbility(cid, abilityData);
    }

    private boolean has(int bit) {
        return ability.getSupportStatus(bit);
    }

    public boolean isSupportAudioIn() {
        return has(AUDIO_IN);
    }

    public boolean isSupportPtz() {
        return has(PTZ);
    }

    public boolean isSupportRecord() {
        return has(RECORD);
    }

    public boolean isSupportPlayback() {
        // Playback has no bit of its own and reads the record bit.
        return has(RECORD);
    }

    public boolean isSupportUnlock() {
        return has(UNLOCK);
    }

    public boolean isSupportQrCodeUnlock() {
        return has(QR_CODE_UNLOCK);
    }

    public boolean isSupportNoLoginShare() {
        return has(NO_LOGIN_SHARE);
    }

    public boolean isSupportAttachmentInfo() {
        return has(ATTACHMENT_INFO);
    }

    public boolean isSupportFpsModify() {
        return has(FPS_MODIFY);
    }

    public boolean isSupportDataRate() {
        return has(DATA_RATE);
    }

    public boolean isSupportMultiChannel() {
        return has(MULTI_CHANNEL);
    }

    public boolean isSupportCallHold() {
        return has(CALL_HOLD);
    }

    public boolean isSupportPreset() {
        return has(PRESET);
    }

    public boolean isSupportIndoorTalk() {
        return has(INDOOR_TALK);
    }

    public boolean isSupportMotionDetectionSensitivity() {
        return has(MOTION_DETECTION_SENSITIVITY);
    }

    public boolean isSupportBattery() {
        // Device.isBatterDevice reads this bit.
        return has(BATTERY);
    }

    public boolean isSupportFishEyes() {
        return has(FISH_EYES);
    }
}
