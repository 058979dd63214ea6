// Stand-in for GSYVideoPlayer (not served here): owns the one android.media.MediaPlayer shared by
// all player views (only one video plays at a time) and passes its events to the view that owns
// it. The static onPause/onResume/releaseAllVideos act on that view.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.lang.ref.WeakReference;

public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "GSYVideoManager";
    private static GSYVideoManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;
    private WeakReference<GSYMediaPlayerListener> listener = new WeakReference<>(null);
    private WeakReference<GSYMediaPlayerListener> lastListener = new WeakReference<>(null);

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    /** Pauses the video that is playing (if any). */
    public static void onPause() {
        GSYMediaPlayerListener current = instance().listener();
        if (current != null) current.onVideoPause();
    }

    /** Resumes the paused video (if any). */
    public static void onResume() {
        GSYMediaPlayerListener current = instance().listener();
        if (current != null) current.onVideoResume();
    }

    /** Stops and releases playback; the player views go back to their normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYMediaPlayerListener current = manager.listener();
        GSYMediaPlayerListener last = manager.lastListener();
        manager.releaseMediaPlayer();
        manager.setListener(null);
        manager.setLastListener(null);
        if (current != null) current.onReleased();
        if (last != null && last != current) last.onReleased();
    }

    /** The view that owns playback now (the fullscreen one while in fullscreen). */
    public GSYMediaPlayerListener listener() {
        return listener.get();
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /** The normal view while its fullscreen copy owns playback. */
    public GSYMediaPlayerListener lastListener() {
        return lastListener.get();
    }

    public void setLastListener(GSYMediaPlayerListener listener) {
        this.lastListener = new WeakReference<>(listener);
    }

    /**
     * Releases any earlier playback and starts preparing url (http(s), file or content uri).
     * Failures arrive as onError on the owning view.
     */
    public void prepare(Context context, String url) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnSeekCompleteListener(this);
            player.setDataSource(context, Uri.parse(url));
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url, e);
            mainHandler.post(() -> {
                if (mediaPlayer == player) onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            });
        }
    }

    /** Surface of the owning view (null to detach). */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setSurface", e);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) position);
    }

    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Stops and frees the media player without telling the views. */
    public void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        if (player != null) {
            try {
                player.reset();
            } catch (RuntimeException ignored) {
                // already in a broken state; release below still frees it
            }
            player.release();
        }
    }

    // ---- MediaPlayer callbacks (main thread) ----

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        prepared = true;
        GSYMediaPlayerListener current = listener();
        if (current != null) current.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        GSYMediaPlayerListener current = listener();
        if (current != null) current.onAutoCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) return true;
        GSYMediaPlayerListener current = listener();
        if (current != null) current.onError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) return false;
        GSYMediaPlayerListener current = listener();
        if (current != null) current.onInfo(what, extra);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != mediaPlayer) return;
        GSYMediaPlayerListener current = listener();
        if (current != null) current.onBufferingUpdate(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != mediaPlayer) return;
        videoWidth = width;
        videoHeight = height;
        GSYMediaPlayerListener current = listener();
        if (current != null) current.onVideoSizeChanged();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        GSYMediaPlayerListener current = listener();
        if (current != null) current.onSeekComplete();
    }
}
