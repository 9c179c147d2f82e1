/*
 * Hands one path to MediaScannerConnection with no MIME type and no completion callback, so the
 * type is guessed from the file and the caller is not told when the scan ends.
 */
package com.taltalia.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.taltalia.qvfun.publico.App;

/**
 * Tells the phone's media store about a file, so the album shows it.
 */
public final class MediaScanner {

    private MediaScanner() {
    }

    /**
     * context may be null (a closed screen); the application context is used then.
     */
    public static void scanFile(String path, Context context) {
        MediaScannerConnection.scanFile(context != null ? context : App.getContext(), new String[]{path}, null, null);
    }
}
