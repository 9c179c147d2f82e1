/*
 * Immutable holder: the four label values are fixed in the constructor, in the order apName, uid,
 * authCode, model, and read back through getters. Nothing is checked, so any of them may be null
 * or empty.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * The first QR code form on a device label: four words, the Wi-Fi hotspot name, the device id,
 * its auth code and its model.
 */
public class DeviceQrCodeInfo {
    private final String apName;
    private final String uid;
    private final String authCode;
    private final String model;

    public DeviceQrCodeInfo(String apName, String uid, String authCode, String model) {
        this.apName = apName;
        this.uid = uid;
        this.authCode = authCode;
        this.model = model;
    }

    public String getApName() {
        return apName;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getModel() {
        return model;
    }
}
