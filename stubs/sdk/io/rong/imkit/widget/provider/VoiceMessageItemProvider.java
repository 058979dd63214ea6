/* Stand-in for the Rong Cloud IM SDK (not served here): renders voice messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

/**
 * A bubble whose width grows with the duration; a tap plays or stops the clip.
 */
@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView tv = Bubbles.textBubble(context);
        tv.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_lock_silent_mode_off, 0, 0, 0);
        return tv;
    }

    @Override
    public void bindView(View view, int position, VoiceMessage content, UIMessage message) {
        TextView tv = (TextView) view;
        int seconds = Math.max(1, content.getDuration());
        tv.setText(seconds + "''");
        tv.setMinWidth(Bubbles.dp(view.getContext(), 70 + Math.min(seconds, 60) * 2));
        tv.setBackground(Bubbles.background(view.getContext(), Bubbles.isSent(message)));
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        AudioPlayManager.getInstance().toggle(view.getContext(), content.getDisplayUri());
    }
}
