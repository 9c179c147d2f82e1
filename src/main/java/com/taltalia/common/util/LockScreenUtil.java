/*
 * Reports the keyguard state through the keyguard service, plus two Android 10 (API 29) switches
 * that are both plain SDK level checks.
 */
package com.taltalia.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.taltalia.qvfun.publico.App;

/**
 * What the phone's system allows the app: whether the screen is locked, and the switches that
 * Android 10 turned: an app may no longer switch the phone's Wi-Fi itself (the system Wi-Fi
 * settings are used instead) and saves pictures to the album through the media store.
 */
public final class LockScreenUtil {

    private LockScreenUtil() {
    }

    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Uses the application context, and a missing keyguard service counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * True when the Wi-Fi is to be chosen in the system settings rather than in the app's list.
     */
    public static boolean useSystemWifiSettings() {
        // This and isEnabled test the same level, so they always agree.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True when pictures go to the album through the media store.
     */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
