/*
 * Counts down whole seconds with one reused Runnable posted to a main-thread Handler; each run
 * lowers secondsLeft and reposts itself until the count reaches zero.
 */
package com.taltalia.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A seconds countdown on the main thread. start() reports the full count at once, then one tick
 * per second, and onFinish when it reaches zero. start() again restarts it; cancel() stops it
 * silently; release() also drops the listener.
 */
public class Countdown {

    public interface Listener {
        void onTick(int seconds);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that every post and every removeCallbacks use the same object; a fresh
     * method reference would not match and could not be removed.
     */
    private final Runnable tick = this::tick;
    private int totalSeconds;
    private int secondsLeft;
    private Listener listener;

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        secondsLeft = totalSeconds;
        if (listener != null) {
            listener.onTick(secondsLeft);
        }
        handler.postDelayed(tick, 1000);
    }

    private void tick() {
        // With totalSeconds 3, start reports 3, then the ticks report 2 and 1, and the third tick
        // calls onFinish; with 0 or less, the first tick finishes.
        secondsLeft--;
        if (secondsLeft > 0) {
            if (listener != null) {
                listener.onTick(secondsLeft);
            }
            handler.postDelayed(tick, 1000);
        } else if (listener != null) {
            listener.onFinish();
        }
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public void release() {
        cancel();
        listener = null;
    }
}
