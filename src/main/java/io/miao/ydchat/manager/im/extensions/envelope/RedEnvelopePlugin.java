/*
 * Adds a red envelope entry to the RongIM chat extension panel. Clicking it opens
 * SendEnvelopeActivity for the current conversation, and the bundle that screen hands back is sent
 * into the same conversation as a RedEnvelopeMessage. The type given at construction is passed to
 * SendEnvelopeActivity unchanged.
 */
package io.miao.ydchat.manager.im.extensions.envelope;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.im.messages.RedEnvelopeMessage;
import io.miao.ydchat.ui.im.plugins.envelope.SendEnvelopeActivity;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 红包面板插件
 */
public class RedEnvelopePlugin implements IPluginModule {

    /**
     * Values for type. Each plugin instance holds one of them and forwards it to
     * SendEnvelopeActivity.
     */
    public static final int TYPE_SEND_PRIVATE_ENVELOPE = 1;
    public static final int TYPE_SEND_GROUP_ENVELOPE = 2;
    public static final int TYPE_SEND_WORLD_ENVELOPE = 3;

    private final int type;

    public RedEnvelopePlugin(int type) {
        this.type = type;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.selector_ext_red_envelope);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The target and conversation type are read now, so the send callback, which runs later,
        // addresses the chat this panel belonged to.
        String targetId = extension.getTargetId();
        Conversation.ConversationType conversationType = extension.getConversationType();
        // The envelope the server made goes into this chat as a red envelope message.
        SendEnvelopeActivity.start(currentFragment.requireContext(), type, targetId, bundle -> RongIM.getInstance()
                .sendMessage(Message.obtain(targetId, conversationType, RedEnvelopeMessage.obtain(bundle)), "[红包]", null, null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
