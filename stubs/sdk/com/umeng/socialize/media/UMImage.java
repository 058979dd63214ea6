// Stand-in for Umeng Share (not served here): an image to share (URL, file, resource or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    private final String url;
    private final File file;
    private final int resId;
    private final Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this(url, null, 0, null);
    }

    public UMImage(Context context, File file) {
        this(null, file, 0, null);
    }

    public UMImage(Context context, int resId) {
        this(null, null, resId, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(null, null, 0, bitmap);
    }

    private UMImage(String url, File file, int resId, Bitmap bitmap) {
        this.url = url;
        this.file = file;
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumbImage() {
        return thumb;
    }

    public String toUrl() {
        return url;
    }

    public File asFile() {
        return file;
    }

    public int getResId() {
        return resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
