package com.selnotro.atwork.infrastructure.utils;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /** A file's place in a folder. */
    public static class FileInfo {
        public String filePath;
    }

    /** A path for a file of that name in the folder that no file holds yet: "a.txt", else "a(1).txt", "a(2).txt", ... */
    public static FileInfo getFileInfoByChecking(String fileName, String dir) {
        String name = new File(fileName == null ? "" : fileName).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        FileInfo info = new FileInfo();
        info.filePath = file.getPath();
        return info;
    }

    /** Writes the text to a file of that name in the app's files; false when it can't. */
    public static boolean createFileInInternalStorage(android.content.Context context, String fileName, String content) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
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

    /** A size for people: e.g. 1536 gives "1.5 KB", 0 "0 B". */
    public static String formatFromSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("0.#").format(value) + " " + units[unit];
    }

    /** The file's size in bytes, 0 when it is missing. */
    public static long getSize(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /** Whether a file or folder lies at the path (false for an empty path). */
    public static boolean isExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** The file is missing or empty. */
    public static boolean isEmptySize(String path) {
        return path == null || new File(path).length() == 0;
    }
}
