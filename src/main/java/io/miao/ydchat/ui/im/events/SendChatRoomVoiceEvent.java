/*
 * Event object carrying a chat-room voice message together with its push content text.
 */
package io.miao.ydchat.ui.im.events;

import io.rong.imlib.model.Message;

public class SendChatRoomVoiceEvent {
    public final Message message;
    public final String pushContent;

    public SendChatRoomVoiceEvent(Message message, String pushContent) {
        this.message = message;
        this.pushContent = pushContent;
    }
}
