/*
 * An eagerly made singleton over the "push_settings" preferences, opened afresh on every get and
 * set. Screen sizes read 0 until first stored, and push reads as on until it is switched off.
 * Writes use apply, so they are queued to disk and not awaited.
 */
package com.taltalia.qvfun.publico.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltalia.qvfun.publico.App;
import com.taltalia.qvpushf.FcmPushManager;

/**
 * Kept settings: whether push is on, and the largest screen size seen (read by the preview).
 */
public class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("push_settings", Context.MODE_PRIVATE);
    }

    public int getScreenHeight() {
        return prefs().getInt("screen_height", 0);
    }

    public void setScreenHeight(int height) {
        prefs().edit().putInt("screen_height", height).apply();
    }

    public int getScreenWidth() {
        return prefs().getInt("screen_width", 0);
    }

    public void setScreenWidth(int width) {
        prefs().edit().putInt("screen_width", width).apply();
    }

    public boolean isPushEnabled() {
        return prefs().getBoolean("push_enabled", true);
    }

    /**
     * Kept here for the switch and handed on to the push service, which stops or resumes pushing
     * to this phone.
     */
    public void setPushEnabled(boolean enabled) {
        prefs().edit().putBoolean("push_enabled", enabled).apply();
        // The local flag is written first, so isPushEnabled already shows the new value before
        // FcmPushManager is told.
        FcmPushManager.getInstance().setPushEnabled(enabled);
    }
}
