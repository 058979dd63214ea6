package io.miao.ydchat.tools.media;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

/**
 * The app's Glide module: keeps Glide's disk cache in its own folder under the app cache, so the
 * debug dashboard can count and clear it. Glide finds it through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
@GlideModule
public class GlideCacheModule extends AppGlideModule {
    /**
     * Up to 250 MB of decoded and source images.
     */
    private static final long DISK_CACHE_SIZE = 250L * 1024 * 1024;
    private static final String DISK_CACHE_FOLDER = "glide_image_cache";

    /**
     * Glide's disk cache folder; set when Glide initialises (first Glide/GlideApp call).
     */
    public static File cacheDir;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        File dir = new File(context.getCacheDir(), DISK_CACHE_FOLDER);
        // Created up front so listing it never returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cacheDir = dir;
        builder.setDiskCache(new DiskLruCacheFactory(dir.getAbsolutePath(), DISK_CACHE_SIZE));
    }

    /**
     * No modules are declared in the manifest, so the slow manifest scan is skipped.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
