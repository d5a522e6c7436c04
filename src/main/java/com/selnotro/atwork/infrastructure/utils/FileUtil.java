package com.selnotro.atwork.infrastructure.utils;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes the file, or the directory with everything in it; with deleteSelf false a directory
     * is emptied but kept. True when nothing of it is left that should be gone.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                ok &= deleteFile(child, true);
            }
        }
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }
}
