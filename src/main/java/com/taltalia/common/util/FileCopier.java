/*
 * Copies a file by streaming it through an 8 KB buffer, after making sure the target's folder
 * exists.
 */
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
     * True when dest now holds a copy of src.
     */
    public static boolean copy(File src, File dest) {
        File dir = dest.getParentFile();
        // Also fails when the parent path exists as a plain file, since it is not a directory and
        // mkdirs cannot create it.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.printException(e);
            return false;
        }
    }
}
