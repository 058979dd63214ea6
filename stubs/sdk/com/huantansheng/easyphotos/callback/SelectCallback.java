// Stand-in for EasyPhotos (not served here): result of AlbumBuilder.start.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    /**
     * The chosen items, newest first. isOriginal is true when the user asked for the original
     * files rather than compressed copies.
     */
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    /** Nothing was chosen. */
    public abstract void onCancel();
}
