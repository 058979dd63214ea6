// Stand-in for Android-Image-Cropper (not served here): shows a picture with a fixed crop frame
// and crops it. The frame is the largest centred rectangle of the aspect ratio (the whole picture
// when no ratio is set); it cannot be dragged. Decoding and cropping run off the main thread,
// results come back on it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {

    /** Longest side a loaded picture is decoded to. */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final String TAG = "CropImageView";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CropImageView");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private Bitmap bitmap;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private int loadGeneration;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        shadePaint.setColor(0x99000000);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    /**
     * Loads the picture at uri (EXIF rotation applied, longest side at most 2048 px) in the
     * background and shows it.
     */
    public void setImageUriAsync(Uri uri) {
        final int generation = ++loadGeneration;
        if (uri == null) {
            setBitmap(null);
            return;
        }
        final Context context = getContext().getApplicationContext() != null
                ? getContext().getApplicationContext() : getContext();
        WORKER.execute(() -> {
            Bitmap decoded = null;
            try {
                decoded = decode(context, uri);
            } catch (Exception | OutOfMemoryError e) {
                Log.w(TAG, "cannot load " + uri, e);
            }
            final Bitmap result = decoded;
            mainHandler.post(() -> {
                if (generation == loadGeneration) setBitmap(result);
            });
        });
    }

    /** Fixes the crop frame to x:y. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        invalidate();
    }

    /** The loaded picture, or null before it has loaded. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Crops at the picture's own resolution; the result goes to the listener. */
    public void getCroppedImageAsync() {
        getCroppedImageAsync(0, 0);
    }

    /**
     * Crops and shrinks the result to fit inside reqWidth x reqHeight (keeping its shape; never
     * enlarged). Values of 0 or less mean no limit.
     */
    public void getCroppedImageAsync(int reqWidth, int reqHeight) {
        final Bitmap source = bitmap;
        final Rect rect = source == null ? null : cropRect(source.getWidth(), source.getHeight());
        WORKER.execute(() -> {
            Bitmap cropped = null;
            if (source != null) {
                try {
                    cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                    cropped = resizeInside(cropped, source, reqWidth, reqHeight);
                } catch (RuntimeException | OutOfMemoryError e) {
                    // the result keeps what was made before the failure (null when nothing was)
                }
            }
            final CropResult result = new CropResult(cropped);
            mainHandler.post(() -> {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(this, result);
                }
            });
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // Map the crop rectangle from picture pixels to view coordinates.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        RectF frame = new RectF(cropRect(bitmap.getWidth(), bitmap.getHeight()));
        matrix.mapRect(frame);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        invalidate();
    }

    /** Largest centred rectangle of the aspect ratio inside width x height. */
    private Rect cropRect(int width, int height) {
        if (!fixAspectRatio) return new Rect(0, 0, width, height);
        int w = width;
        int h = (int) ((long) width * aspectRatioY / aspectRatioX);
        if (h > height) {
            h = height;
            w = (int) ((long) height * aspectRatioX / aspectRatioY);
        }
        w = Math.max(1, w);
        h = Math.max(1, h);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /** Shrinks bitmap to fit; the shown picture (source) is never recycled. */
    private static Bitmap resizeInside(Bitmap bitmap, Bitmap source, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) return bitmap;
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        if (scale >= 1f) return bitmap;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (scaled != bitmap && bitmap != source) bitmap.recycle();
        return scaled;
    }

    private static Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) throw new IllegalArgumentException("not a picture: " + uri);
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
            }
        } catch (Exception e) {
            // no EXIF data: keep as decoded
        }
        if (degrees == 0) return decoded;
        Matrix rotate = new Matrix();
        rotate.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
        if (rotated != decoded) decoded.recycle();
        return rotated;
    }

    /** Receives the result of getCroppedImageAsync. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Outcome of a crop: the cropped bitmap. */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The cropped picture; null when the crop failed. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
