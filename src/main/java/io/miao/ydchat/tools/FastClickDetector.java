/*
 * Drops callbacks that arrive too soon after the last one that ran. A single static timestamp is
 * shared by every caller in the process.
 */
package io.miao.ydchat.tools;

import io.miao.ydchat.tools.interfaces.Callback;

public final class FastClickDetector {

    private static final int INTERVAL_MILLIS = 350;

    private static long lastTriggeredTimeMillis;

    public static final int DURATION_SHORT = 200;
    public static final int DURATION_MEDIUM = 350;
    public static final int DURATION_LONG = 500;

    /**
     * 快速点击检测
     */
    public static void detect(Callback callback) {
        detect(INTERVAL_MILLIS, callback);
    }

    /**
     * 自定义间隔的快速点击检测
     */
    public static void detect(int intervalMillis, Callback callback) {
        if (intervalMillis < 0) {
            intervalMillis = INTERVAL_MILLIS;
        }
        long now = System.currentTimeMillis();
        // Suppressed calls leave the timestamp unchanged. With a run at 1000, a call at 1200 is
        // dropped and a call at 1360 runs.
        if (now - lastTriggeredTimeMillis < intervalMillis) {
            return;
        }
        lastTriggeredTimeMillis = now;
        callback.callback();
    }
}
