package io.miao.ydchat.manager.im.extensions;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imlib.model.Conversation;

/**
 * Unlike QCombineLocationPlugin, not gated on VIP; the click reaches the parent with the extension
 * unchanged.
 */
public class QDefaultLocationPlugin extends DefaultLocationPlugin {
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        if (extension.getConversationType() == Conversation.ConversationType.PRIVATE) {
            type = Conversation.ConversationType.PRIVATE;
        }
        String targetId = extension.getTargetId();
        super.onClick(currentFragment, extension);
    }
}
