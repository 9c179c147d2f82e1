/*
 * Writes a bitmap as a JPEG at quality 100, after making the folder; the result is compress's own
 * answer. A failed mkdirs, or an IOException on open or close, gives false, and only the
 * IOException is logged.
 */
package com.taltalia.qvfun.publico.util;

import android.graphics.Bitmap;

import com.taltalia.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Writes the bitmap as a JPEG file in dir (created when missing); false when nothing was
     * written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        // A file of the same name is overwritten, and the try block closes the stream on every
        // path.
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.printException(e);
            return false;
        }
    }
}
