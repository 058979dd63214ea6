// Stand-in for EasyPhotos (not served here): settings and start of a pick. There is no album
// screen: start() takes the newest items of the device's media store (pictures, plus videos when
// setVideo(true)) and passes them to the callback on the main thread, or calls onCancel when
// there are none. The camera mode always cancels (no camera here).
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class AlbumBuilder {

    public enum StartupType {
        ALBUM, CAMERA
    }

    private static final String TAG = "AlbumBuilder";

    private final Activity activity;
    private final StartupType startupType;
    private final boolean showCamera;
    private final boolean useWidth;
    private final ImageEngine imageEngine;
    private String fileProviderAuthority;
    private boolean gif;
    private boolean video;
    private boolean puzzleMenu = true;
    private int videoMinSecond;
    private int videoMaxSecond = Integer.MAX_VALUE;
    private int count = 1;
    private boolean complex;
    private boolean singleType;
    private int complexVideoCount;
    private int complexPictureCount;

    private AlbumBuilder(Activity activity, StartupType startupType, boolean showCamera, boolean useWidth,
                         ImageEngine imageEngine) {
        this.activity = activity;
        this.startupType = startupType;
        this.showCamera = showCamera;
        this.useWidth = useWidth;
        this.imageEngine = imageEngine;
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(activity, StartupType.ALBUM, isShowCamera, useWidth, imageEngine);
    }

    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity, StartupType.CAMERA, true, useWidth, null);
    }

    /** FileProvider authority for the camera's output file. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    /** Whether GIFs may be picked (default false). */
    public AlbumBuilder setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    /** Whether videos may be picked besides pictures (default false). */
    public AlbumBuilder setVideo(boolean video) {
        this.video = video;
        return this;
    }

    /** Upstream shows a collage entry; kept only. */
    public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
        this.puzzleMenu = puzzleMenu;
        return this;
    }

    /** Longest video accepted, in seconds. */
    public AlbumBuilder setVideoMaxSecond(int seconds) {
        this.videoMaxSecond = seconds;
        return this;
    }

    /** Shortest video accepted, in seconds. */
    public AlbumBuilder setVideoMinSecond(int seconds) {
        this.videoMinSecond = seconds;
        return this;
    }

    /** Most items picked (default 1). */
    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Separate limits for videos and pictures. With singleType the result holds only one kind:
     * the kind of the newest item.
     */
    public AlbumBuilder complexSelector(boolean singleType, int videoCount, int pictureCount) {
        this.complex = true;
        this.singleType = singleType;
        this.complexVideoCount = videoCount;
        this.complexPictureCount = pictureCount;
        return this;
    }

    public void start(SelectCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (startupType == StartupType.CAMERA || activity == null) {
            // onCancel is posted rather than called, so the callback never runs inside start(), in
            // either mode.
            main.post(callback::onCancel);
            return;
        }
        final ContentResolver resolver = activity.getContentResolver();
        new Thread(() -> {
            ArrayList<Photo> picked;
            try {
                picked = pick(resolver);
            } catch (RuntimeException e) {
                // e.g. SecurityException without the storage permission
                Log.w(TAG, "media store query failed", e);
                picked = new ArrayList<>();
            }
            final ArrayList<Photo> result = picked;
            main.post(() -> {
                // A failed query and an empty store both end as onCancel; the second argument, the
                // original-picture flag in EasyPhotos, is always false because nothing is chosen
                // by hand.
                if (result.isEmpty()) callback.onCancel();
                else callback.onResult(result, false);
            });
        }, "EasyPhotos-query").start();
    }

    private ArrayList<Photo> pick(ContentResolver resolver) {
        int pictureLimit = complex ? complexPictureCount : count;
        int videoLimit = complex ? complexVideoCount : count;
        // Each query is already capped at its own limit, so with count 3 and videos on, up to 3
        // pictures and 3 videos are read and the merge below keeps the newest 3 of the six.
        int total = complex ? complexPictureCount + complexVideoCount : count;
        List<Photo> pictures = pictureLimit > 0 ? queryPictures(resolver, pictureLimit) : new ArrayList<>();
        List<Photo> videos = video && videoLimit > 0 ? queryVideos(resolver, videoLimit) : new ArrayList<>();

        ArrayList<Photo> result = new ArrayList<>();
        if (complex && singleType) {
            boolean newestIsVideo = !videos.isEmpty()
                    && (pictures.isEmpty() || videos.get(0).time > pictures.get(0).time);
            result.addAll(newestIsVideo ? videos : pictures);
            return result;
        }
        // Mixed: newest first, each kind within its own limit, all within the total.
        int p = 0;
        int v = 0;
        while (result.size() < total && (p < pictures.size() || v < videos.size())) {
            boolean takeVideo = v < videos.size()
                    && (p >= pictures.size() || videos.get(v).time > pictures.get(p).time);
            result.add(takeVideo ? videos.get(v++) : pictures.get(p++));
        }
        return result;
    }

    private List<Photo> queryPictures(ContentResolver resolver, int limit) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = gif ? null : MediaStore.MediaColumns.MIME_TYPE + "!=?";
        String[] args = gif ? null : new String[]{"image/gif"};
        return query(resolver, base, selection, args, limit, false);
    }

    private List<Photo> queryVideos(ContentResolver resolver, int limit) {
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        long min = videoMinSecond * 1000L;
        // When no maximum was set, the upper bound is Long.MAX_VALUE rather than Integer.MAX_VALUE
        // times 1000.
        long max = videoMaxSecond == Integer.MAX_VALUE ? Long.MAX_VALUE : videoMaxSecond * 1000L;
        String selection = MediaStore.Video.VideoColumns.DURATION + ">=? AND "
                + MediaStore.Video.VideoColumns.DURATION + "<=?";
        return query(resolver, base, selection, new String[]{String.valueOf(min), String.valueOf(max)}, limit, true);
    }

    private List<Photo> query(ContentResolver resolver, Uri base, String selection, String[] args, int limit,
                              boolean isVideo) {
        List<Photo> list = new ArrayList<>();
        String[] projection = isVideo
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
        String order = MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC";
        try (Cursor cursor = resolver.query(base, projection, selection, args, order)) {
            if (cursor == null) return list;
            while (list.size() < limit && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String mime = cursor.getString(7);
                if (mime == null) mime = isVideo ? "video/*" : "image/*";
                long size = cursor.getLong(6);
                // Pictures with no size are skipped, while videos are kept whatever their size.
                if (size <= 0 && !isVideo) continue; // unfinished or broken entries
                // DATE_ADDED is in seconds and becomes milliseconds here; width and height stay 0
                // unless useWidth was set.
                list.add(new Photo(
                        cursor.getString(1),
                        ContentUris.withAppendedId(base, id),
                        cursor.getString(2),
                        cursor.getLong(3) * 1000L,
                        useWidth ? cursor.getInt(4) : 0,
                        useWidth ? cursor.getInt(5) : 0,
                        size,
                        isVideo ? cursor.getLong(8) : 0L,
                        mime));
            }
        }
        return list;
    }
}
