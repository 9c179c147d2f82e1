/*
 * Each setting is a boolean in the private notification_settings preferences, picked by index into
 * KEYS and DEFAULTS. The type must therefore be 0 to 2; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.taltalia.qvfun.me.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvpushf.FcmPushManager;

/**
 * Keeps the app's notification settings; type 0: do-not-disturb (off at first), 1: sound and
 * 2: vibration (both on at first).
 */
public class AppNotificationModel extends BaseModel {
    private static final String[] KEYS = {"not_disturb", "sound", "vibration"};
    /**
     * Returned until a value is stored, so a fresh install reads sound as on.
     */
    private static final boolean[] DEFAULTS = {false, true, true};

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("notification_settings", Context.MODE_PRIVATE);
    }

    public boolean isEnabled(int type) {
        return prefs().getBoolean(KEYS[type], DEFAULTS[type]);
    }

    /**
     * Do-not-disturb is also handed on to the push service, which pushes no alarm while it is on.
     */
    public void setEnabled(int type, boolean enabled) {
        // apply writes to disk later, but the in-memory preferences hold the value at once, so an
        // immediate isEnabled reads it.
        prefs().edit().putBoolean(KEYS[type], enabled).apply();
        // Only do-not-disturb goes to the push manager; sound and vibration stay local.
        if (type == 0) {
            FcmPushManager.getInstance().setNotDisturb(enabled);
        }
    }
}
