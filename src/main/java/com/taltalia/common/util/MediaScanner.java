package com.taltalia.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.taltalia.qvfun.publico.App;

/**
 * Tells the system's media index about a new file, so the gallery shows it.
 */
public final class MediaScanner {

    private MediaScanner() {
    }

    /**
     * context may be null (a caller's activity may be gone); the application context is used then.
     */
    public static void scanFile(String path, Context context) {
        MediaScannerConnection.scanFile(context != null ? context : App.getContext(), new String[]{path}, null, null);
    }
}
