package io.miao.ydchat.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;

import org.torletor.core.network.ApiFactory;

/**
 * Loads images with Glide. Images of the app are stored on the server under a storage key; the
 * key becomes the URL {@code <host>/files/<key>}. A full http(s) URL, a local path or a content /
 * file / resource Uri is used as it is.
 */
public final class QImageLoader {

    /**
     * URL prefix of stored files, e.g. "https://host/files/"; also handed to web pages.
     */
    public static String imgPrefix = buildPrefix();

    /**
     * Query asking the file service for a still frame (JPEG) of a stored video.
     */
    private static final String VIDEO_FRAME_QUERY = "?vframe=1";

    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    private QImageLoader() {
    }

    private static String buildPrefix() {
        String host = ApiFactory.HOST_URL;
        if (host == null) host = "";
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + "/files/";
    }

    // ---- URLs ----

    /**
     * True for values that already locate an image (URL, path or Uri) and must not be prefixed.
     */
    private static boolean isLocated(String key) {
        String lower = key.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://")
                || lower.startsWith("/") || lower.startsWith("file:")
                || lower.startsWith("content:") || lower.startsWith("android.resource:")
                || lower.startsWith("data:");
    }

    /**
     * URL of a stored file; null or blank stays as it is.
     */
    private static String toUrl(String key) {
        if (key == null) return null;
        String trimmed = key.trim();
        if (trimmed.isEmpty()) return trimmed;
        if (isLocated(trimmed)) return trimmed;
        return imgPrefix + trimmed;
    }

    public static String getAvatarUrl(String key) {
        return toUrl(key);
    }

    public static String getOriginalUrl(String key) {
        return toUrl(key);
    }

    public static String getStandardUrl(String key) {
        return toUrl(key);
    }

    public static String getThumbnailUrl(String key) {
        return toUrl(key);
    }

    /**
     * Still frame of a stored video. Local files and full URLs are left to Glide's own video
     * frame decoding.
     */
    public static String getVideoThumbnail(String key) {
        if (key == null) return null;
        String trimmed = key.trim();
        if (trimmed.isEmpty() || isLocated(trimmed)) return trimmed;
        return imgPrefix + trimmed + VIDEO_FRAME_QUERY;
    }

    // ---- loading ----

    /**
     * Loads any model Glide understands (resource id, File, Uri, Bitmap, Drawable); a String is
     * read as a storage key or URL.
     */
    public static void load(ImageView imageView, Object any) {
        if (!canLoad(imageView)) return;
        Object model = any instanceof String ? toUrl((String) any) : any;
        Glide.with(imageView)
                .load(model)
                .placeholder(placeholder())
                .error(placeholder())
                .into(imageView);
    }

    public static void loadAvatar(ImageView imageView, String key) {
        loadUrl(imageView, getAvatarUrl(key));
    }

    public static void loadOriginal(ImageView imageView, String key) {
        loadUrl(imageView, getOriginalUrl(key));
    }

    public static void loadStandard(ImageView imageView, String key) {
        loadUrl(imageView, getStandardUrl(key));
    }

    public static void loadThumbnail(ImageView imageView, String key) {
        if (!canLoad(imageView)) return;
        Glide.with(imageView)
                .load(getThumbnailUrl(key))
                .thumbnail(0.25f)
                .placeholder(placeholder())
                .error(placeholder())
                .into(imageView);
    }

    /**
     * Loads a blurred, centre-cropped copy of the image.
     *
     * @param radius   blur radius in pixels of the down-sampled image
     * @param sampling the image is shrunk by this factor before blurring (larger is cheaper and
     *                 softer)
     */
    public static void loadBlurred(ImageView imageView, String url, int radius, int sampling) {
        if (!canLoad(imageView)) return;
        Glide.with(imageView)
                .load(toUrl(url))
                .disallowHardwareConfig()
                .transform(new MultiTransformation<>(new CenterCrop(), new BlurTransformation(radius, sampling)))
                .placeholder(placeholder())
                .error(placeholder())
                .into(imageView);
    }

    private static void loadUrl(ImageView imageView, String url) {
        if (!canLoad(imageView)) return;
        Glide.with(imageView)
                .load(url)
                .placeholder(placeholder())
                .error(placeholder())
                .into(imageView);
    }

    private static Drawable placeholder() {
        return new ColorDrawable(PLACEHOLDER_COLOR);
    }

    /**
     * Glide refuses to start a load for a destroyed activity (a late network callback can get
     * here after the screen closed).
     */
    private static boolean canLoad(ImageView imageView) {
        if (imageView == null) return false;
        Activity activity = findActivity(imageView.getContext());
        return activity == null || !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Shrinks the bitmap by {@code sampling} and applies a two-pass box blur.
     */
    private static final class BlurTransformation extends BitmapTransformation {
        private static final String ID = "io.miao.ydchat.tools.QImageLoader.BlurTransformation";
        private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

        private final int radius;
        private final int sampling;

        BlurTransformation(int radius, int sampling) {
            this.radius = Math.max(1, radius);
            this.sampling = Math.max(1, sampling);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = Math.max(1, toTransform.getWidth() / sampling);
            int height = Math.max(1, toTransform.getHeight() / sampling);

            Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setDensity(toTransform.getDensity());
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / sampling, 1f / sampling);
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int r = Math.min(radius, Math.max(width, height));
            int[] buffer = new int[pixels.length];
            // Two box passes come close to a gaussian blur.
            for (int pass = 0; pass < 2; pass++) {
                blurRows(pixels, buffer, width, height, r);
                blurColumns(buffer, pixels, width, height, r);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        /**
         * Running-sum box blur along each row; edge pixels are repeated.
         */
        private static void blurRows(int[] in, int[] out, int width, int height, int r) {
            int div = 2 * r + 1;
            for (int y = 0; y < height; y++) {
                int row = y * width;
                int sa = 0, sr = 0, sg = 0, sb = 0;
                for (int i = -r; i <= r; i++) {
                    int p = in[row + clamp(i, width)];
                    sa += p >>> 24;
                    sr += (p >> 16) & 0xFF;
                    sg += (p >> 8) & 0xFF;
                    sb += p & 0xFF;
                }
                for (int x = 0; x < width; x++) {
                    out[row + x] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                    int pIn = in[row + clamp(x + r + 1, width)];
                    int pOut = in[row + clamp(x - r, width)];
                    sa += (pIn >>> 24) - (pOut >>> 24);
                    sr += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                    sg += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                    sb += (pIn & 0xFF) - (pOut & 0xFF);
                }
            }
        }

        private static void blurColumns(int[] in, int[] out, int width, int height, int r) {
            int div = 2 * r + 1;
            for (int x = 0; x < width; x++) {
                int sa = 0, sr = 0, sg = 0, sb = 0;
                for (int i = -r; i <= r; i++) {
                    int p = in[clamp(i, height) * width + x];
                    sa += p >>> 24;
                    sr += (p >> 16) & 0xFF;
                    sg += (p >> 8) & 0xFF;
                    sb += p & 0xFF;
                }
                for (int y = 0; y < height; y++) {
                    out[y * width + x] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                    int pIn = in[clamp(y + r + 1, height) * width + x];
                    int pOut = in[clamp(y - r, height) * width + x];
                    sa += (pIn >>> 24) - (pOut >>> 24);
                    sr += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                    sg += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                    sb += (pIn & 0xFF) - (pOut & 0xFF);
                }
            }
        }

        private static int clamp(int index, int size) {
            return index < 0 ? 0 : (index >= size ? size - 1 : index);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BlurTransformation)) return false;
            BlurTransformation other = (BlurTransformation) o;
            return radius == other.radius && sampling == other.sampling;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius * 1000 + sampling * 10;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
        }
    }
}
