/*
 * Shrinks picked videos into the app's video cache and reports through Callback. compress skips
 * the work for missing or small files. Otherwise it runs a medium-quality VideoCompress job into a
 * fresh cache file and passes on start, success, failure and progress. SimpleCallback turns these
 * events into loading messages on a BaseView, and the cache can be emptied either synchronously or
 * on the thread pool.
 */
package io.miao.ydchat.tools.media;

import android.text.Html;

import io.miao.ydchat.tools.ThreadPool;
import io.miao.ydchat.tools.VideoCompressor.VideoCompress;

import java.io.File;
import java.util.Locale;

import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.tools.FileHelper;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.tools.cache.CacheManager;

public class VideoCompressor {

    public static void compress(File original, Callback callback) {
        // A null or missing file reports error without onPrepare, so a SimpleCallback shows only
        // the error toast.
        if (original == null || !original.exists()) {
            callback.error();
            return;
        }
        long origSize = FileHelper.getSize(original);
        // Integer division rounds down: 8,388,607 bytes gives 7 and the file is returned as is
        // without onPrepare, while 8,388,608 bytes gives 8 and the file is compressed.
        long origSizeMB = origSize / 1024 / 1024;
        if (origSizeMB < 8) {
            callback.result(original);
            return;
        }

        String origSizeString = FileHelper.formatSize(FileHelper.getSize(original));
        LogHelper.e(String.format("压缩视频:%s，原大小:%s", original.getAbsolutePath(), origSizeString));
        // The name comes from the current millisecond, so each run writes a new .mp4 file into the
        // cache directory.
        File cacheFile = generateCacheFile();
        VideoCompress.compressVideoMedium(original.getAbsolutePath(), cacheFile.getAbsolutePath(), new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                callback.onPrepare();
            }

            @Override
            public void onSuccess() {
                String sizeString = FileHelper.formatSize(FileHelper.getSize(cacheFile));
                LogHelper.e(String.format("压缩后视频:%s，大小:%s", cacheFile.getAbsolutePath(), sizeString));
                callback.result(cacheFile);
            }

            @Override
            public void onFail() {
                callback.error();
            }

            @Override
            public void onProgress(float percent) {
                // Only SimpleCallback displays progress; other Callback implementations never
                // receive it.
                if (callback instanceof SimpleCallback) {
                    ((SimpleCallback) callback).publishProgress(percent);
                }
            }
        });
    }

    public static File generateCacheFile() {
        return new File(CacheManager.getVideoCacheDir(), System.currentTimeMillis() + ".mp4");
    }

    public static void deleteCacheAsync() {
        ThreadPool.get().execute(VideoCompressor::deleteCacheFiles);
    }

    public static void deleteCacheFiles() {
        File cacheDir = CacheManager.getVideoCacheDir();
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // deleted; subdirectories are left in place.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    public interface Callback {

        void onPrepare();

        void error();

        void result(File file);
    }

    public static abstract class SimpleCallback implements Callback {

        private final BaseView view;

        public SimpleCallback(BaseView view) {
            this.view = view;
        }

        @Override
        public void onPrepare() {
            view.showLoading("优化视频");
        }

        public void publishProgress(float progress) {
            // Formats progress with no decimals, so 42.6 shows as 43, inside a colored span that
            // Html.fromHtml renders.
            view.showLoading(Html.fromHtml(String.format(Locale.CHINA, "优化视频<font color='#00dd66'>%.0f%%</font>", progress)));
        }

        @Override
        public void error() {
            view.hideLoading();
            ToastHelper.show("压缩视频出错");
        }

        @Override
        public void result(File file) {
            view.hideLoading();
        }
    }
}
