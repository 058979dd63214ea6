/* Stand-in for the Rong Cloud IM SDK (not served here): callback interfaces of RongIMClient. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Callbacks that RongIMClient answers on the main thread.
 */
public interface IRongCallback {

    /** Result of a chatroom history request: messages plus the time to continue from. */
    interface IChatRoomHistoryMessageCallback {
        void onSuccess(List<Message> messages, long syncTime);

        void onError(RongIMClient.ErrorCode code);
    }

    /** Progress of sending a message. */
    interface ISendMessageCallback {
        /** The message was stored locally (it has a messageId) and is about to be sent. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
