package io.miao.ydchat.manager.im.utils;

import android.content.Context;

import io.miao.ydchat.ui.home.home4.beans.QUIConversation;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

/**
 * Builds the session list's row model from a conversation.
 */
public final class UIConversationUtils {
    private UIConversationUtils() {
    }

    /**
     * Pairs the conversation with its UI form (title, icon and summary resolved by the IM kit).
     */
    public static QUIConversation obtain(Context context, Conversation conversation) {
        return new QUIConversation(conversation, UIConversation.obtain(context, conversation, false));
    }
}
