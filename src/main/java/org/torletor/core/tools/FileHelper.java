package org.torletor.core.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File helpers.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Creates the folder (and missing parents) if needed.
     *
     * @return true when the folder exists afterwards
     */
    public static boolean ensureDirExist(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file (and its parent folders) if needed.
     *
     * @return true when the file exists afterwards
     */
    public static boolean ensureFileExist(File file) {
        if (file == null) {
            return false;
        }
        if (file.isFile()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !ensureDirExist(parent)) {
            return false;
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            LogHelper.e("FileHelper", "cannot create " + file + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes UTF-8 text to the file, replacing or appending to its content.
     *
     * @return true when written
     */
    public static boolean writeText(String text, File file, boolean append) {
        if (file == null || !ensureFileExist(file)) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            LogHelper.e("FileHelper", "cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * The app's external cache folder when external storage is mounted, otherwise the internal
     * cache folder (java.io.tmpdir without an app context).
     */
    public static File getUsableCacheDir() {
        Context context = AppHelper.context();
        if (context == null) {
            return new File(System.getProperty("java.io.tmpdir"));
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalCacheDir();
            if (external != null && ensureDirExist(external)) {
                return external;
            }
        }
        return context.getCacheDir();
    }

    /**
     * Extension without the dot, from the last path segment ("a/b.JPG" gives "JPG", no dot gives
     * "").
     */
    public static String getExtensionName(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Size in bytes of a file, or of everything inside a folder; 0 for a missing file.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Human-readable size: "512B", "1.50KB", "3.20MB", "1.02GB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
