package io.miao.ydchat.manager.im.utils;

import android.net.Uri;

/**
 * Turns URL text into a Uri for the IM user and group info.
 */
public final class UriHelper {
    private UriHelper() {
    }

    /**
     * Null or blank text gives null; anything else is trimmed and parsed.
     */
    public static Uri parseToUri(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        return trimmed.isEmpty() ? null : Uri.parse(trimmed);
    }
}
