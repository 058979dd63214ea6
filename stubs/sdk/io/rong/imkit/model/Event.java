/* Stand-in for the Rong Cloud IM SDK (not served here): events the kit posts on io.rong.eventbus. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Posted by RongIM on io.rong.eventbus.EventBus.getDefault(); the kit's fragments listen to them.
 */
public final class Event {
    private Event() {
    }

    /** A message arrived from the server. */
    public static final class OnReceiveMessageEvent {
        public final Message message;
        public final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }
    }

    /** An outgoing message was attached, sent or failed. */
    public static final class OnMessageSendEvent {
        public final Message message;

        public OnMessageSendEvent(Message message) {
            this.message = message;
        }
    }

    /** A conversation's pin, notification setting, unread count or messages changed, or it was removed. */
    public static final class ConversationChangedEvent {
        public final Conversation.ConversationType type;
        public final String targetId;

        public ConversationChangedEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    public static final class UserInfoUpdatedEvent {
        public final UserInfo userInfo;

        public UserInfoUpdatedEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
