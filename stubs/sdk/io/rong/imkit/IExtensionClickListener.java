/* Stand-in for the Rong Cloud IM SDK (not served here): what the input panel reports to its conversation screen. */
package io.rong.imkit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import io.rong.imkit.plugin.IPluginModule;

import java.util.LinkedHashMap;

/**
 * Implemented by ConversationFragment; RongExtension calls it for send, voice and media events.
 */
public interface IExtensionClickListener {
    /** The send button was pressed with this text (the panel clears the input afterwards). */
    void onSendToggleClick(View v, String text);

    /**
     * Media were picked: key = content Uri as text, value = 1 for an image, 3 for a video.
     * isOrigin asks for the original file instead of a compressed copy.
     */
    void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean isOrigin);

    /** Touch events on the "hold to talk" button. */
    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onPluginClicked(IPluginModule pluginModule, int position);

    void onEditTextClick(EditText editText);

    void onExtensionExpanded(int h);

    void onExtensionCollapsed();
}
