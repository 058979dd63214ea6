package org.torletor.core.tools;

import android.util.Log;

/**
 * Logging with the caller's source position appended, e.g. "text (LoginPresenter.java:42)".
 */
public final class LogHelper {

    private static final String DEFAULT_TAG = "LogHelper";

    private LogHelper() {
    }

    /**
     * Error-level log of any value (null prints "null").
     */
    public static void e(Object msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg) + caller(1));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg) + caller(1));
    }

    /**
     * Warning-level log.
     *
     * @param level how many frames lie between the method that calls this one and the code the
     *              position should point at (0 = the direct caller). ToastHelper uses it to name
     *              the code that asked for the toast.
     */
    public static void w(String tag, CharSequence msg, int level) {
        Log.w(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg) + caller(1 + Math.max(level, 0)));
    }

    /**
     * Position of the frame {@code depth} levels above the public method that called this one.
     */
    private static String caller(int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] is caller() itself, [1] the public LogHelper method.
        int index = depth + 1;
        if (index >= trace.length) {
            return "";
        }
        StackTraceElement element = trace[index];
        return String.format(" (%s:%s)", element.getFileName(), element.getLineNumber());
    }
}
