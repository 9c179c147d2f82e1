package com.taltalia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one file, creating the target's folder when it is missing.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /**
     * Returns false when the source cannot be read or the target cannot be written.
     */
    public static boolean copy(File src, File dest) {
        File dir = dest.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.exception(e);
            return false;
        }
    }
}
