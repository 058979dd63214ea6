/*
 * Runs one vibration of the given length through the system vibrator. From API 26 (O) it uses a
 * one-shot effect at the default strength; older versions use the plain millisecond call.
 */
package org.torletor.core.tools;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibration (needs the VIBRATE permission; without it nothing happens).
 */
public final class VibrateUtils {

    private VibrateUtils() {
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(int millis) {
        Context context = AppHelper.context();
        // With no app context, or a length of zero or less, it returns without touching the
        // vibrator.
        if (context == null || millis <= 0) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // A missing VIBRATE permission shows up as a SecurityException, which is only logged, so
        // callers never see a failure.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(millis);
            }
        } catch (SecurityException e) {
            LogHelper.e("VibrateUtils", "no VIBRATE permission");
        }
    }
}
