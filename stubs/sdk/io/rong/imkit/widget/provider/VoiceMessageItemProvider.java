/* Stand-in for the Rong Cloud IM SDK (not served here): renders voice messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

/**
 * A bubble whose width grows with the duration; a tap plays or stops the clip.
 */
@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class VoiceMessageItemProvider extends Bubbles<VoiceMessage> {
    public VoiceMessageItemProvider() {
        super(android.R.drawable.ic_lock_silent_mode_off, 0, "[语音]");
    }

    @Override
    CharSequence text(Context context, VoiceMessage content) {
        return Math.max(1, content.getDuration()) + "''";
    }

    @Override
    public void bindView(View view, int position, VoiceMessage content, UIMessage message) {
        super.bindView(view, position, content, message);
        int seconds = Math.max(1, content.getDuration());
        ((TextView) view).setMinWidth(Bubbles.dp(view.getContext(), 70 + Math.min(seconds, 60) * 2));
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        AudioPlayManager.getInstance().toggle(view.getContext(), content.getDisplayUri());
    }
}
