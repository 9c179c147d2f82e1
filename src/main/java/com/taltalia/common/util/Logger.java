/*
 * Several names per level all reach android.util.Log with the one fixed tag, so callers may pick
 * any of them; the two-argument forms put their tag into the message.
 */
package com.taltalia.common.util;

import android.util.Log;

/**
 * The app's one log: every level goes to logcat under the tag "qvfun".
 */
public final class Logger {
    private static final String TAG = "qvfun";

    private Logger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void exception(Throwable throwable) {
        // The three exception forms are identical: error level, the message exception, and the
        // stack trace.
        Log.e(TAG, "exception", throwable);
    }

    public static void printException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void info(String tag, String message) {
        // info("Net", "up") logs "Net: up" at info level under qvfun.
        Log.i(TAG, tag + ": " + message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }
}
