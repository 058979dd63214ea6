// Stand-in for CJT CameraLibrary (not served here): stores captured pictures. saveBitmap really
// writes a JPEG file.
package com.cjt2325.cameralibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * Writes bitmap as "picture_<millis>.jpg" (quality 90) into dir, which is taken relative to
     * external storage unless it is an absolute path. Returns the file's path, or "" when the
     * bitmap is missing or the file cannot be written.
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return "";
        File folder = dir != null && dir.startsWith(File.separator)
                ? new File(dir)
                : new File(Environment.getExternalStorageDirectory(), dir == null ? "" : dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create " + folder);
            return "";
        }
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) return "";
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return "";
        }
    }
}
