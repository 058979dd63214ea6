package io.miao.ydchat.tools.VideoCompressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes a video into a new MP4 on a background thread, reporting start, progress (0 to 100),
 * success and failure on the main thread.
 * <p>
 * The tracks are copied as they are (remuxed with MediaExtractor / MediaMuxer): re-encoding at a
 * lower bitrate is not done here, so the "medium" output mainly drops extra streams and metadata
 * and leaves a clean MP4 the uploader can rely on.
 */
public class VideoCompress {
    private static final int DEFAULT_BUFFER_SIZE = 2 * 1024 * 1024;

    private VideoCompress() {
    }

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final ProgressSink sink = percent -> mainHandler.post(() -> listener.onProgress(percent));

        // onStart runs before the work starts, on the main thread as the other callbacks do.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onStart();
        } else {
            mainHandler.post(listener::onStart);
        }

        Thread worker = new Thread(() -> {
            boolean success = remux(srcPath, destPath, sink);
            mainHandler.post(success ? listener::onSuccess : listener::onFail);
        }, "video-compress");
        worker.start();
    }

    /**
     * Copies every audio and video track of src into an MP4 at dest. Any failure deletes the
     * partial output and returns false.
     */
    private static boolean remux(String srcPath, String destPath, ProgressSink sink) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        boolean success = false;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int trackCount = extractor.getTrackCount();
            int[] trackMap = new int[trackCount];
            int bufferSize = DEFAULT_BUFFER_SIZE;
            long durationUs = 0;
            int copiedTracks = 0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // MP4 takes audio and video; subtitle or data tracks are left out.
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    trackMap[i] = -1;
                    continue;
                }
                extractor.selectTrack(i);
                trackMap[i] = muxer.addTrack(format);
                copiedTracks++;
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            if (copiedTracks == 0) {
                throw new IllegalStateException("no audio or video track in " + srcPath);
            }
            muxer.setOrientationHint(readRotation(srcPath));
            muxer.start();
            muxerStarted = true;

            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastPercent = -1;
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                int track = extractor.getSampleTrackIndex();
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                if (track >= 0 && track < trackCount && trackMap[track] >= 0) {
                    muxer.writeSampleData(trackMap[track], buffer, info);
                }
                if (durationUs > 0) {
                    int percent = (int) Math.min(100, Math.max(0, info.presentationTimeUs * 100 / durationUs));
                    // Whole percents only, so the main thread is not flooded.
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        sink.publish(percent);
                    }
                }
                extractor.advance();
            }
            muxer.stop();
            muxerStarted = false;
            if (lastPercent < 100) {
                sink.publish(100f);
            }
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (Exception ignored) {
                    // Stopping a muxer that had an error throws; the output is discarded anyway.
                }
                try {
                    muxer.release();
                } catch (Exception ignored) {
                    // Nothing else to free.
                }
            }
            if (!success) {
                new File(destPath).delete();
            }
        }
        return success;
    }

    /**
     * The rotation the player has to apply (0, 90, 180 or 270), kept in the new file.
     */
    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int degrees = rotation == null ? 0 : Integer.parseInt(rotation.trim());
            return degrees == 90 || degrees == 180 || degrees == 270 ? degrees : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release may throw IOException on newer platforms.
            }
        }
    }

    private interface ProgressSink {
        void publish(float percent);
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /**
         * @param percent 0 to 100
         */
        void onProgress(float percent);
    }
}
