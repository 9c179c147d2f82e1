/*
 * Stateless singleton whose methods read only their arguments and SDKConfig.OEM_ID. One writes a
 * derived model into the device; the other checks an OEM id.
 */
package com.taltalia.publico.utils;

import android.text.TextUtils;

import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.entity.QvDevice;

import java.util.Locale;

/**
 * Derives what the SDK needs to know about a device from what the cloud reports.
 */
public class QvDeviceHelper {
    private static final QvDeviceHelper INSTANCE = new QvDeviceHelper();

    public static QvDeviceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the device model from its type and channel count: door stations and boxes are 1,
     * recorders and multi-channel devices 3, everything else an IoT camera (2).
     */
    public void setDeviceModelInfo(QvDevice device) {
        // Lower-cased with a fixed locale, so the substring checks ignore case under any phone
        // language. A null type becomes "" and is decided by the channel count alone.
        String type = device.getType() != null ? device.getType().toLowerCase(Locale.ENGLISH) : "";
        // The door and box check runs first. For example, type "IDS" with 4 channels gives 1,
        // while "cam" with 4 channels gives 3.
        if (type.contains("ids") || type.contains("ods") || type.contains("box")) {
            device.setDeviceModel(1);
        } else if (device.getChannelNum() > 1 || type.contains("xvr") || type.contains("nvr")) {
            device.setDeviceModel(3);
        } else {
            device.setDeviceModel(2);
        }
    }

    /**
     * True for share links of another OEM, which this app does not accept.
     */
    public boolean isFilterDevice(String oemId) {
        // Only an exact, case-sensitive match with OEM_ID passes the filter.
        return TextUtils.isEmpty(oemId) || !SDKConfig.OEM_ID.equals(oemId);
    }
}
