/*
 * Posts tasks on one shared main-thread Handler, so they always run on the UI thread.
 */
package com.taltalia.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work later on the main thread.
 */
public final class TaskUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TaskUtil() {
    }

    public static void delay(int seconds, Runnable task) {
        // Multiplied as a long so that large second counts cannot overflow an int; 3 gives 3000
        // ms.
        HANDLER.postDelayed(task, seconds * 1000L);
    }
}
