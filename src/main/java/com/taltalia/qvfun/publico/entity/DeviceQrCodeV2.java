/*
 * Read-only holder with no constructor arguments or setters, so its fields are only filled
 * reflectively by a JSON reader; on a fresh instance every getter answers null.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * The second QR code form on a device label, JSON: u the device id, a the hotspot name, c the auth
 * code, m the model, d the device definition letters.
 */
public class DeviceQrCodeV2 {
    private String u;
    private String a;
    private String c;
    private String m;
    private String d;

    public String getU() {
        return u;
    }

    public String getA() {
        return a;
    }

    public String getC() {
        return c;
    }

    public String getM() {
        return m;
    }

    public String getD() {
        return d;
    }

    @Override
    public String toString() {
        // Prints every field except c, the auth code.
        return "DeviceQrCodeV2{u=" + u + ", a=" + a + ", m=" + m + ", d=" + d + "}";
    }
}
