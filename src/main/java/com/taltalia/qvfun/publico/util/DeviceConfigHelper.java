package com.taltalia.qvfun.publico.util;

import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;

/**
 * The add-device configs of the device models the app knows by name. This build ships no such
 * table, so every model is unknown: a v2 QR code then describes its device itself (its "d"
 * field), and a v1 code leaves the config empty.
 */
public class DeviceConfigHelper {
    private static final DeviceConfigHelper instance = new DeviceConfigHelper();

    private DeviceConfigHelper() {
    }

    public static DeviceConfigHelper getInstance() {
        return instance;
    }

    /**
     * The config of a known model, or null.
     */
    public DeviceConfigInfo getConfig(String model) {
        return null;
    }
}
