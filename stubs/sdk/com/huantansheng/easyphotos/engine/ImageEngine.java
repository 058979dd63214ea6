// Stand-in for EasyPhotos (not served here): how the album loads pictures (the app supplies a
// Glide-based GlideEngine). Only loadPhoto has to be implemented; the others fall back on it.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public interface ImageEngine {

    /** Loads a still picture into imageView. */
    void loadPhoto(Context context, Uri uri, ImageView imageView);

    /** Loads a GIF's first frame only. */
    default void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        loadPhoto(context, gifUri, imageView);
    }

    /** Loads an animated GIF. */
    default void loadGif(Context context, Uri gifUri, ImageView imageView) {
        loadPhoto(context, gifUri, imageView);
    }

    /**
     * Decodes the picture at about width x height (the puzzle/crop screens use it). Blocking; call
     * it off the main thread.
     */
    default Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
