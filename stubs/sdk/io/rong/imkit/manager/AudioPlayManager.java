/* Stand-in for the Rong Cloud IM SDK (not served here): plays voice messages. */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

/**
 * Plays one clip at a time; toggling the clip that is playing stops it.
 */
public class AudioPlayManager {
    private static final AudioPlayManager instance = new AudioPlayManager();

    private MediaPlayer player;
    private Uri playing;

    public static AudioPlayManager getInstance() {
        return instance;
    }

    public boolean isPlaying(Uri uri) {
        return player != null && uri != null && uri.equals(playing);
    }

    public void toggle(Context context, Uri uri) {
        if (isPlaying(uri)) {
            stop();
            return;
        }
        play(context, uri);
    }

    public void play(Context context, Uri uri) {
        stop();
        if (uri == null) return;
        // Unlike the SDK's AudioPlayManager, this stub takes no play listener and asks for no
        // audio focus, so callers get no start or stop callbacks and other audio is not paused.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, uri);
            mp.setOnCompletionListener(m -> stop());
            mp.prepare();
            mp.start();
            player = mp;
            playing = uri;
        } catch (Exception e) {
            mp.release();
            Toast.makeText(context, "无法播放语音", Toast.LENGTH_SHORT).show();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            player.release();
        }
        player = null;
        playing = null;
    }
}
