/*
 * Parses a channel's hex ability text once into a BigInteger and answers support queries by bit
 * number. The original text is kept unchanged for getStringData.
 */
package com.taltalia.publico.entity;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * What one channel of a device supports, as the device reports it in the stream: a hex bit set
 * (bit 0 HD stream, 1 SD, 2 LD).
 */
public class QvChannelAbility {
    private final String stringData;
    private BigInteger bits = BigInteger.ZERO;

    public QvChannelAbility(String stringData) {
        this.stringData = stringData;
        // Null, empty or non-hex text leaves every bit clear, so every query answers false. For
        // example, "5" sets bits 0 and 2, meaning HD and LD but not SD.
        if (!TextUtils.isEmpty(stringData)) {
            try {
                bits = new BigInteger(stringData, 16);
            } catch (NumberFormatException e) {
                bits = BigInteger.ZERO;
            }
        }
    }

    public String getStringData() {
        return stringData;
    }

    public boolean getSupportStatus(int bit) {
        return bits.testBit(bit);
    }
}
