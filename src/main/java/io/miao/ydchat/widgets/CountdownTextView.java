/*
 * Runs a resend-code countdown on a text view, one second per tick. startCountdown disables the
 * view and schedules the first tick. Each tick on the handler decrements the seconds, relabels the
 * view and schedules the next tick until zero, when the view is enabled again. Detaching from the
 * window stops the ticks and shows the zero-second label.
 */
package io.miao.ydchat.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

public class CountdownTextView extends AppCompatTextView {
    private CountdownHandler handler;

    private int seconds;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new CountdownHandler(this);
    }

    private static final class CountdownHandler extends Handler {
        /**
         * The view is held weakly, so pending delayed messages do not keep a detached view in
         * memory.
         */
        private WeakReference<CountdownTextView> weakReference;

        CountdownHandler(CountdownTextView countdownTextView) {
            super();
            weakReference = new WeakReference<>(countdownTextView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CountdownTextView countdownTextView = weakReference.get();
            if (countdownTextView == null) {
                return;
            }
            // For example, starting at 3, the ticks show 2s, then 1s, then the plain label at 0,
            // and the view is enabled again.
            countdownTextView.seconds = countdownTextView.seconds - 1;
            if (countdownTextView.seconds <= 0) {
                countdownTextView.seconds = 0;
                countdownTextView.setEnabled(true);
            }
            countdownTextView.updateDisplay();
            // keep ticking only while the countdown is still running
            if (countdownTextView.seconds > 0) {
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    private void updateDisplay() {
        setText(seconds == 0? "重发验证码" : "重发验证码(" + seconds + "s)");
    }

    public void startCountdown(int seconds) {
        // Clearing pending ticks first stops a restart from running two tick chains at once.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        setEnabled(false);
        this.seconds = seconds;
        // The label is not updated here, so the first countdown text appears only when the first
        // tick fires one second later.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void stopCountdown() {
        handler.removeCallbacksAndMessages(null);
        seconds = 0;
        updateDisplay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }
}
