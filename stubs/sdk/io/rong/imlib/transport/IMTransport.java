/* Stand-in for the Rong Cloud IM SDK (not served here): how RongIMClient reaches the message server. */
package io.rong.imlib.transport;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Network side of the stand-in IM client. Every call carries the app's login token. Calls block,
 * and RongIMClient runs them off the main thread. The implementation is HttpIMTransport.
 */
public interface IMTransport {

    /** Checks the token and returns the id of the user it belongs to. */
    String connect(String token) throws IOException;

    /** Sends one message; the server answers with its id and the time it was accepted. */
    Delivery send(String token, Message message) throws IOException;

    /**
     * Fetches messages for this user that arrived after cursor. With a null cursor the server
     * returns what it has not delivered to this user yet. May wait a while for new messages.
     */
    Poll poll(String token, String cursor) throws IOException;

    /** Messages of a conversation sent before the given time (0 = now), newest first. */
    List<Message> history(String token, Conversation.ConversationType type, String targetId,
                          long before, int count) throws IOException;

    /** Uploads a media file and returns the URL other users can fetch it from. */
    String upload(String token, String fileName, String mimeType, InputStream data) throws IOException;

    /** The server refused the request (bad token, not allowed, ...). */
    class RejectedException extends IOException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public RejectedException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Answer to send. */
    final class Delivery {
        public final String uId;
        public final long sentTime;

        public Delivery(String uId, long sentTime) {
            this.uId = uId;
            this.sentTime = sentTime;
        }
    }

    /** Answer to poll. */
    final class Poll {
        public final String cursor;
        public final List<Message> messages;

        public Poll(String cursor, List<Message> messages) {
            this.cursor = cursor;
            this.messages = messages;
        }
    }
}
