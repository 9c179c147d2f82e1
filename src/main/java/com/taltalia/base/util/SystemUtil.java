/*
 * Answers two questions about the device, one from the SDK level and one from the keyguard
 * service.
 */
package com.taltalia.base.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.taltalia.qvfun.publico.App;

/**
 * Facts about the system the app runs on.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * From Android 10 an app in the background may not start activities.
     */
    public static boolean isBackgroundStartLimited() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Uses the application context, and a missing keyguard service counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
