/*
 * Holds one process-wide orientation value that any class can read or set, starting at portrait.
 */
package com.taltalia.qvfun.preview.config;

/**
 * How the preview was last shown: orientation 1 portrait, 0 landscape (full screen).
 */
public final class PreviewSettings {
    public static int orientation = 1;

    private PreviewSettings() {
    }
}
