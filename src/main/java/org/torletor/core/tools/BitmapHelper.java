package org.torletor.core.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers.
 */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * Writes the bitmap to {@code file} (parent folders are created); PNG when the file name ends
     * with ".png", JPEG otherwise.
     *
     * @param quality 0-100, used by JPEG
     * @return true when the file was written
     */
    public static boolean saveToStorage(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null || bitmap.isRecycled()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            FileHelper.ensureDirExist(parent);
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            boolean ok = bitmap.compress(format, Math.max(0, Math.min(100, quality)), out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogHelper.e("BitmapHelper", "save failed: " + e);
            return false;
        }
    }
}
