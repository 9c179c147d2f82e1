/*
 * Parses a permission string once in the constructor into an allow-all flag or a list of power
 * names, which the allow methods then test.
 */
package com.taltalia.qvfun.publico.entity;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * What the user may do with a device. Own devices ("init" or empty) allow everything; a shared
 * device allows the powers its owner gave, a comma-separated list such as "preview,playback".
 */
public class DevicePermissionInfo {
    private final boolean all;
    private final List<String> powers;

    public DevicePermissionInfo(String permission) {
        all = TextUtils.isEmpty(permission) || "init".equals(permission);
        // The split does not trim, so "preview, playback" grants " playback" and allowPlayback
        // stays false.
        powers = all ? null : Arrays.asList(permission.split(","));
    }

    private boolean allows(String power) {
        // powers is null only when all is true, and the or stops before reaching it.
        return all || powers.contains(power);
    }

    public boolean allowPreview() {
        return allows("preview");
    }

    public boolean allowPlayback() {
        return allows("playback");
    }

    public boolean allowUnlock() {
        return allows("unlock");
    }
}
