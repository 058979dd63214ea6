/* Stand-in for the Rong Cloud IM SDK (not served here): records voice messages while "hold to talk" is pressed. */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * A small state machine driven by AudioStateMessage: MSG_START begins recording into the cache
 * directory, MSG_WILL_CANCEL / MSG_CONTINUE follow the finger leaving or re-entering the button,
 * MSG_RELEASE finishes (sending unless cancelling or shorter than a second), MSG_CANCEL drops the
 * clip. Recording stops by itself after 60 seconds and is sent.
 */
public class AudioRecordManager {
    public static final int MSG_START = 1;
    public static final int MSG_WILL_CANCEL = 2;
    public static final int MSG_CONTINUE = 3;
    public static final int MSG_RELEASE = 4;
    public static final int MSG_CANCEL = 5;
    public static final int MSG_TIMEOUT = 6;

    private static final int MAX_SECONDS = 60;
    private static final AudioRecordManager instance = new AudioRecordManager();

    /** Receives a finished clip. */
    public interface OnRecordListener {
        void onRecorded(Uri file, int seconds);
    }

    private enum State {IDLE, RECORDING, WILL_CANCEL}

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private TextView button;
    private Context context;
    private CharSequence buttonText;
    private OnRecordListener listener;
    private final Runnable timeout = () -> handleMessage(AudioStateMessage.obtain(MSG_TIMEOUT));

    public static AudioRecordManager getInstance() {
        return instance;
    }

    /** Starts recording; the button (may be null) shows the current hint. */
    public void startRecord(Context context, TextView button, OnRecordListener listener) {
        if (state != State.IDLE) return;
        this.button = button;
        this.listener = listener;
        AudioStateMessage message = AudioStateMessage.obtain(MSG_START);
        message.obj = context;
        handleMessage(message);
    }

    public boolean isRecording() {
        return state != State.IDLE;
    }

    public void handleMessage(AudioStateMessage message) {
        switch (state) {
            case IDLE:
                if (message.what == MSG_START && message.obj instanceof Context) start((Context) message.obj);
                break;
            case RECORDING:
                if (message.what == MSG_WILL_CANCEL) {
                    state = State.WILL_CANCEL;
                    setHint("松开手指，取消发送");
                } else if (message.what == MSG_RELEASE || message.what == MSG_TIMEOUT) {
                    finish(true);
                } else if (message.what == MSG_CANCEL) {
                    finish(false);
                }
                break;
            case WILL_CANCEL:
                if (message.what == MSG_CONTINUE) {
                    state = State.RECORDING;
                    setHint("松开 发送");
                } else if (message.what == MSG_TIMEOUT) {
                    finish(true);
                } else if (message.what == MSG_RELEASE || message.what == MSG_CANCEL) {
                    finish(false);
                }
                break;
            default:
                break;
        }
    }

    private void start(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) return;
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setAudioSamplingRate(16000);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            Toast.makeText(context, "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder = r;
        startTime = System.currentTimeMillis();
        state = State.RECORDING;
        if (button != null) buttonText = button.getText();
        setHint("松开 发送");
        handler.postDelayed(timeout, MAX_SECONDS * 1000L);
    }

    private void finish(boolean send) {
        handler.removeCallbacks(timeout);
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        try {
            if (recorder != null) recorder.stop();
        } catch (RuntimeException e) {
            send = false; // nothing usable was recorded
        }
        if (recorder != null) recorder.release();
        recorder = null;
        state = State.IDLE;
        if (button != null && buttonText != null) button.setText(buttonText);
        if (send && seconds < 1) {
            if (context != null) Toast.makeText(context, "说话时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && listener != null && file != null) {
            // The clip is handed to the caller's listener here, whereas the SDK's
            // AudioRecordManager builds and sends the voice message itself, so in this stub
            // sending is up to the listener.
            listener.onRecorded(Uri.fromFile(file), Math.min(seconds, MAX_SECONDS));
        } else if (file != null) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        file = null;
        button = null;
        listener = null;
        context = null;
    }

    private void setHint(String hint) {
        if (button != null) button.setText(hint);
    }
}
