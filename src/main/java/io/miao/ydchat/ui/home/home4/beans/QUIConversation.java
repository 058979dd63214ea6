/*
 * Pairs an IM library conversation with its UI-layer counterpart in one holder whose two public
 * fields are set by the constructor.
 */
package io.miao.ydchat.ui.home.home4.beans;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

public class QUIConversation {
    public Conversation conversation;
    public UIConversation uiConversation;

    public QUIConversation(Conversation conversation, UIConversation uiConversation) {
        this.conversation = conversation;
        this.uiConversation = uiConversation;
    }
}
