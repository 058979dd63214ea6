// Stand-in for Umeng Share (not served here): an image to share (URL or resource). Nothing is
// sent anywhere here, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
