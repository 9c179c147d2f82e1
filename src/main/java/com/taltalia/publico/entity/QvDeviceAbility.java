/*
 * Turns a device's hex ability text into a BigInteger bit set once, then answers support queries
 * by bit number. The umid is kept so each result can be matched back to its device.
 */
package com.taltalia.publico.entity;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * What a device supports, read from its ability string: a hex number whose bit n is set when the
 * device supports feature n (e.g. 15 extended time zone, 26 fish-eye time title).
 */
public class QvDeviceAbility {
    private final String umid;
    private BigInteger bits = BigInteger.ZERO;

    public QvDeviceAbility(String umid, String abilityString) {
        this.umid = umid;
        // Null, empty or non-hex text leaves no bit set, so every feature reads as unsupported.
        // For example, "8000" sets only bit 15.
        if (!TextUtils.isEmpty(abilityString)) {
            try {
                bits = new BigInteger(abilityString, 16);
            } catch (NumberFormatException e) {
                bits = BigInteger.ZERO;
            }
        }
    }

    public String getUmid() {
        return umid;
    }

    public boolean getSupportStatus(int bit) {
        return bits.testBit(bit);
    }
}
