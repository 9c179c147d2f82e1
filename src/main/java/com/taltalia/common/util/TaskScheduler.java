/*
 * Posts tasks to the main looper after a delay given in whole seconds.
 */
package com.taltalia.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work later on the main thread.
 */
public class TaskScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs task after delay seconds; returns at once.
     */
    public static void runDelayed(int delay, Runnable task) {
        // The long multiply keeps large second counts from overflowing int.
        HANDLER.postDelayed(task, delay * 1000L);
    }
}
