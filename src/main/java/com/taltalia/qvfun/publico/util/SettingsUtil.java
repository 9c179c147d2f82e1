/*
 * An eagerly made singleton over the "settings" preferences, a file apart from PushSettings'
 * "push_settings". It keeps the push mode as a plain int and reads 0 until a mode is stored.
 */
package com.taltalia.qvfun.publico.util;

import android.content.Context;

import com.taltalia.qvfun.publico.App;

/**
 * Kept app settings that the push start reads.
 */
public class SettingsUtil {
    private static final SettingsUtil INSTANCE = new SettingsUtil();

    public static SettingsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The push channel the app registers with; 0 unless one was chosen.
     */
    public int getPushMode() {
        return App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("push_mode", 0);
    }

    public void setPushMode(int mode) {
        App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("push_mode", mode).apply();
    }
}
