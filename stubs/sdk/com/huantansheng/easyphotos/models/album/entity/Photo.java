// Stand-in for EasyPhotos (not served here): one picture or video from the media store.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {
    public String name;
    /** content:// uri of the item. */
    public Uri uri;
    /** File path (MediaStore DATA column); may be null for items without one. */
    public String path;
    /** Date taken or added, in milliseconds. */
    public long time;
    public int width;
    public int height;
    /** Size in bytes. */
    public long size;
    /** Video length in milliseconds; 0 for pictures. */
    public long duration;
    /** MIME type, e.g. "image/jpeg" or "video/mp4". */
    public String type;

    public Photo(String name, Uri uri, String path, long time, int width, int height, long size,
                 long duration, String type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && uri != null && uri.equals(((Photo) o).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return "Photo{" + uri + ", " + type + ", " + path + "}";
    }
}
