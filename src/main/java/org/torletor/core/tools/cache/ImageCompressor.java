package org.torletor.core.tools.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.torletor.core.tools.FileHelper;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.TaskHelper;

/**
 * Shrinks images before upload: the longer side is scaled down to at most
 * {@link #MAX_SIDE} px, EXIF rotation is applied and the result is stored as JPEG in the image
 * cache folder. Small files, GIFs and files that cannot be decoded are passed on unchanged.
 */
public final class ImageCompressor {

    /**
     * Longest side of a compressed image in px.
     */
    private static final int MAX_SIDE = 1920;
    /**
     * Files up to this size are not re-encoded.
     */
    private static final long SKIP_SIZE = 150 * 1024;
    private static final int QUALITY = 80;

    private static final AtomicInteger sequence = new AtomicInteger();

    private ImageCompressor() {
    }

    /**
     * A new, not yet existing, JPEG file in the image cache folder.
     */
    public static File generateCacheFile() {
        File dir = CacheManager.getImageCacheDir();
        return new File(dir, String.format("%s_%s.jpg", System.currentTimeMillis(), sequence.incrementAndGet()));
    }

    /**
     * Compresses the files on a background thread. {@code onPrepare} is called at once on the
     * calling thread, {@code result} (same order as the input) or {@code error} later on the main
     * thread.
     */
    public static void compressImages(List<File> files, final CompressCallback callback) {
        final List<File> sources = files == null ? new ArrayList<File>() : new ArrayList<>(files);
        if (callback != null) {
            callback.onPrepare();
        }
        TaskHelper.execute(new TaskHelper.Task<List<File>, List<File>>() {
            @Override
            public List<File> onExecute(List<File> input) throws Exception {
                List<File> output = new ArrayList<>();
                for (File file : input) {
                    output.add(compress(file));
                }
                return output;
            }

            @Override
            public void onPostResult(List<File> result) {
                if (callback != null) {
                    callback.result(result);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (callback != null) {
                    callback.error();
                }
            }
        }, sources);
    }

    /**
     * Compresses one image; returns the original file when there is nothing to gain.
     */
    private static File compress(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("image not found: " + source);
        }
        String extension = FileHelper.getExtensionName(source.getName());
        if ("gif".equalsIgnoreCase(extension) || source.length() <= SKIP_SIZE) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            // Not a bitmap Android can decode; upload it as it is.
            return source;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        bitmap = scaleAndRotate(bitmap, readRotation(source));

        File target = generateCacheFile();
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        // Keep the original when re-encoding made it bigger.
        if (target.length() == 0 || target.length() >= source.length()) {
            if (!target.delete()) {
                LogHelper.e("ImageCompressor", "cannot delete " + target);
            }
            return source;
        }
        return target;
    }

    /**
     * Largest power of two that keeps the longer side at least MAX_SIDE.
     */
    private static int sampleSize(int width, int height) {
        int longer = Math.max(width, height);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int degrees) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = longer > MAX_SIDE ? (float) MAX_SIDE / longer : 1f;
        if (scale == 1f && degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static int readRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public interface CompressCallback {
        /**
         * Called before compressing starts (e.g. to show a loading view).
         */
        void onPrepare();

        void error();

        /**
         * The compressed files, in input order.
         */
        void result(List<File> files);
    }
}
