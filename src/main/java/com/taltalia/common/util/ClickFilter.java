/*
 * Measures the window on the boot clock, so changes to the wall clock do not affect it.
 */
package com.taltalia.common.util;

import android.os.SystemClock;

/**
 * Drops repeated actions: isFastClick is true when the last accepted one was less than the window
 * ago. filter() marks now as accepted and tells whether it had already been marked within the
 * window.
 */
public class ClickFilter {
    private final long windowMs;
    private long lastTime;

    public ClickFilter(long windowMs) {
        this.windowMs = windowMs;
        // Starting one full window in the past means the first call never counts as fast, because
        // now minus lastTime is at least windowMs.
        this.lastTime = -windowMs;
    }

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A fast click leaves lastTime unchanged, so the window runs from the last accepted click,
        // not from this one.
        if (now - lastTime < windowMs) {
            return true;
        }
        lastTime = now;
        return false;
    }

    public boolean filter() {
        long now = SystemClock.elapsedRealtime();
        boolean recent = now - lastTime < windowMs;
        lastTime = now;
        return recent;
    }
}
