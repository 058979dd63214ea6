/*
 * Serves media queries to the app from two static fields: the pictures list for any URI, and video
 * for URIs whose path contains "video". holdPictures writes the PNGs into the cache dir, clears
 * video and registers this provider under MediaStore.AUTHORITY, so it must run before the app
 * queries. A test may set video afterwards with file. insert, update and delete change nothing.
 */
package io.miao.ydchat;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The device's media store for the tests: pictures, newest first, and one 5-second video when set. */
public class Gallery extends ContentProvider {
    static final List<File> pictures = new ArrayList<>();
    static File video;

    /** The gallery holds new pictures (and no video), which the app may read. */
    static void holdPictures(int count) throws Exception {
        // Clearing first leaves exactly count pictures, whatever an earlier test held.
        pictures.clear();
        for (int i = 0; i < count; i++) pictures.add(file("gallery" + i + ".png", true));
        video = null;
        // Binds this class to MediaStore.AUTHORITY so that the app's media queries reach query
        // below.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    static File file(String name, boolean isPicture) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (isPicture) {
                // A blank 40x40 PNG, matching the width and height that query reports.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // Non-pictures get 4096 zero bytes, so _size reports 4096.
                out.write(new byte[4096]);
            }
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        boolean isVideo = uri.getPath().contains("video");
        // A video query returns one row when video is set and no rows otherwise.
        List<File> files = isVideo ? (video == null ? List.of() : List.of(video)) : pictures;
        // With no projection, four columns are returned.
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "duration", "mime_type"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int n = 0; n < files.size(); n++) {
            File file = files.get(n);
            // Ids count down: with three pictures, n = 0, 1, 2 get ids 3, 2, 1, so the first file
            // has the largest id and date_added and sorts as newest.
            long id = files.size() - n;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case "_id": case "date_added": row[i] = id; break;
                    case "_display_name": row[i] = file.getName(); break;
                    case "_data": row[i] = file.getPath(); break;
                    case "width": case "height": row[i] = 40; break;
                    case "_size": row[i] = file.length(); break;
                    case "mime_type": row[i] = isVideo ? "video/mp4" : "image/png"; break;
                    case "duration": row[i] = 5000L; break;
                    // Unknown columns are filled with null rather than failing the query.
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
