/*
 * Two static string transforms with no shared state: a reversible Base64 encoding of a device
 * password and a one-way SHA-256 hex digest.
 */
package com.taltalia.publico.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.taltalia.common.util.HexUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodings the SDK sends instead of plain secrets.
 */
public class QvEncrypt {

    /**
     * The form in which a device password travels and is stored: Base64 of its UTF-8 bytes. An
     * empty or null password gives "".
     */
    public static String EncodeDevicePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        // NO_WRAP keeps the result on one line with no inserted newlines. For example, "abc"
        // becomes "YWJj".
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * SHA-256 of the UTF-8 text as lower-case hex; null for null.
     */
    public static String sha256(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexUtils.encode(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is an algorithm every Java platform must provide, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
