// Stand-in for EasyPhotos (not served here): picture/video picker. It has no album screen: the
// builders pick the newest items of the device's media store directly (see AlbumBuilder).
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    /**
     * Album picker. isShowCamera adds a camera entry upstream (no camera here); useWidth asks for
     * the pictures' sizes.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return AlbumBuilder.createAlbum(activity, isShowCamera, useWidth, imageEngine);
    }

    /**
     * Camera only. There is no camera here, so its start() reports onCancel.
     */
    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return AlbumBuilder.createCamera(activity, useWidth);
    }
}
