/*
 * Wraps a broadcast receiver for phone-state changes behind register, unregister and one listener
 * slot; the registered flag makes repeated register or unregister calls harmless.
 */
package com.taltalia.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Watches the phone's call state while registered: the listener hears true when a call rings or
 * is taken, and false when the phone is idle again.
 */
public class DisplayHelper {
    public interface OnStateChangeListener {
        void onStateChange(boolean calling);
    }

    private OnStateChangeListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (state != null && listener != null) {
                // Ringing and off-hook are both not idle, so both report true.
                listener.onStateChange(!TelephonyManager.EXTRA_STATE_IDLE.equals(state));
            }
        }
    };

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // API 33 added the form of registerReceiver that takes an export flag; there the receiver
        // is registered as exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the flag prevents; pass the same context that was used in register.
            context.unregisterReceiver(receiver);
        }
    }

    public void release() {
        // Only drops the listener; a registered receiver keeps receiving until unregister is
        // called, and its broadcasts are ignored meanwhile.
        listener = null;
    }
}
