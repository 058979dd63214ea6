package io.miao.ydchat.tools.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File helpers for sharing files with other apps.
 */
public class FileUtils {
    /**
     * Authority of the app's FileProvider (also given to EasyPhotos in PicChooser).
     */
    public static final String AUTHORITY = "io.miao.ydchat.FileProvider";

    private FileUtils() {
    }

    /**
     * A Uri other apps may open: a content:// Uri from the FileProvider on Android 7+, where file://
     * Uris may not leave the app, and a plain file:// Uri before that.
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
