/*
 * Resolves color resources through the application context. An LRU cache keyed by resource id
 * holds up to 30 resolved values, so repeat lookups skip ContextCompat.
 */
package io.miao.ydchat.tools;

import android.util.LruCache;

import androidx.core.content.ContextCompat;

import io.miao.ydchat.QApplication;

public final class Colors {

    /**
     * Color缓存池
     * key: colorResId
     * val: colorInt
     */
    private static final LruCache<Integer, Integer> colorCachePool = new LruCache<>(30);

    /**
     * 获取color
     */
    public static int getColor(int colorResId) {
        Integer color = colorCachePool.get(colorResId);
        if (color == null) {
            color = ContextCompat.getColor(QApplication.getContext(), colorResId);
            colorCachePool.put(colorResId, color);
        }
        return color;
    }

    /**
     * 获取十六进制color（#FFFFFF）
     */
    public static String getHEXColor(int colorResId) {
        // The mask drops alpha, so 0x803366CC becomes "#3366CC".
        return String.format("#%06X", 0xFFFFFF & getColor(colorResId));
    }
}
