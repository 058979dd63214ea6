package org.torletor.core.tools.cache;

import java.io.File;

import org.torletor.core.tools.FileHelper;

/**
 * Cache folders of the app, below {@link FileHelper#getUsableCacheDir()}; created on demand.
 */
public final class CacheManager {

    private CacheManager() {
    }

    /**
     * Folder for compressed, cropped and snapshot images.
     */
    public static File getImageCacheDir() {
        return dir("image");
    }

    /**
     * Folder for compressed videos.
     */
    public static File getVideoCacheDir() {
        return dir("video");
    }

    private static File dir(String name) {
        File dir = new File(FileHelper.getUsableCacheDir(), name);
        FileHelper.ensureDirExist(dir);
        return dir;
    }
}
