/*
 * Counts down whole seconds on a Handler tied to the constructing thread's Looper, reporting each
 * tick to a CountdownCallback and the end to a FinishedCallback. start() posts an immediate
 * message, and each handled message recomputes the remaining seconds from wall-clock time, then
 * reposts itself every 500 ms until zero. The timer registers itself as an observer of the owner's
 * lifecycle; on destroy it drops pending messages and suppresses the finished callback.
 * setDuration must come before start(), because a zero remaining count makes each tick return
 * without notifying.
 */
package io.miao.ydchat.ui.user.tools;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

import org.torletor.core.tools.LogHelper;

/**
 * 按秒倒计时，宿主销毁时自动停止
 */
public final class CountdownTimer implements LifecycleObserver {
    private final CountdownHandler handler;
    /**
     * Set only on ON_DESTROY; once true, notifyCountdownFinished does nothing, though stop() still
     * clears messages.
     */
    private boolean isDestroyed;
    private long duration;
    /**
     * Reset only by setDuration; after a countdown reaches zero, calling start() again without
     * setDuration stops at the first tick.
     */
    private long secsRemaining;
    private long startMillis;

    private CountdownCallback countdownCallback;
    private FinishedCallback finishedCallback;

    public CountdownTimer(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
        this.handler = new CountdownHandler(this);
    }

    public CountdownTimer setDuration(long duration) {
        this.duration = duration;
        this.secsRemaining = duration;
        return this;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Clears any pending tick so that a restart never runs two message chains at once.
        stopCountdown();
        this.startMillis = System.currentTimeMillis();
        handler.sendEmptyMessage(0);
    }

    /**
     * 终止并立刻finish掉
     */
    public void stop() {
        stopCountdown();
        notifyCountdownFinished();
    }

    private void stopCountdown() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 倒计时
     */
    private void countdownInternal() {
        if (secsRemaining <= 0) {
            return;
        }
        long current = System.currentTimeMillis();
        // Elapsed time is truncated to whole seconds: with duration 60 and 1,700 ms elapsed, diff
        // is 1 and 59 remain; polling every 500 ms shows each new second at most half a second
        // late.
        int diff = (int) ((current - startMillis) / 1000);
        secsRemaining = duration - diff;
        if (secsRemaining <= 0) {
            notifyTimeChanged();
            notifyCountdownFinished();
        } else {
            notifyTimeChanged();
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void notifyTimeChanged() {
        if (countdownCallback != null) {
            countdownCallback.countdown(secsRemaining);
        }
    }

    private void notifyCountdownFinished() {
        if (finishedCallback == null || isDestroyed) {
            return;
        }
        finishedCallback.countdownFinished();
    }

    public CountdownTimer setCountdownCallback(CountdownCallback countdownCallback) {
        this.countdownCallback = countdownCallback;
        return this;
    }

    public CountdownTimer setFinishedCallback(FinishedCallback finishedCallback) {
        this.finishedCallback = finishedCallback;
        return this;
    }

    public long getSecsRemaining() {
        return secsRemaining;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void release() {
        isDestroyed = true;
        LogHelper.e("CountdownTimer 释放");
        stopCountdown();
    }

    private final static class CountdownHandler extends Handler {
        private final WeakReference<CountdownTimer> reference;

        public CountdownHandler(CountdownTimer countdownTimer) {
            this.reference = new WeakReference<>(countdownTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            CountdownTimer timer = reference.get();
            if (timer == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            timer.countdownInternal();
        }
    }

    public interface FinishedCallback {
        void countdownFinished();
    }

    public interface CountdownCallback {
        void countdown(long secs);
    }
}
