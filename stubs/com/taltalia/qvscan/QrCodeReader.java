package com.taltalia.qvscan;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the phone camera's QR code reader (camera preview and decoder). This host has no
 * camera: a code "held in front of the camera" with showCode is decoded for the screen that is
 * reading, on the main thread; while no screen reads, the code is not seen.
 */
public final class QrCodeReader {

    public interface Callback {
        void onDecoded(String text);
    }

    private static Callback reader;

    private QrCodeReader() {
    }

    /**
     * Opens the camera; every code it sees is decoded to callback until stop.
     */
    public static void start(Callback callback) {
        reader = callback;
    }

    public static void stop() {
        reader = null;
    }

    public static boolean isReading() {
        return reader != null;
    }

    /**
     * A code in front of the camera; its text reaches the reading screen.
     */
    public static void showCode(String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Callback callback = reader;
            if (callback != null) {
                callback.onDecoded(text);
            }
        });
    }
}
