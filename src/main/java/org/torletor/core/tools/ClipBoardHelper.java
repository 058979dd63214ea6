/*
 * Writes plain text to the system clipboard through the application context, doing nothing when
 * the context or the clipboard service is unavailable.
 */
package org.torletor.core.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard helpers.
 */
public final class ClipBoardHelper {

    private ClipBoardHelper() {
    }

    /**
     * Puts plain text on the clipboard (null puts an empty text).
     */
    public static void setContent(String content) {
        Context context = AppHelper.context();
        if (context == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The label "text" describes the clip rather than holding its content, and the new
            // clip replaces the previous primary clip.
            manager.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
        }
    }
}
