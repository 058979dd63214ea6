/* Stand-in for the Rong Cloud IM SDK (not served here): the IM client (connection, local store, sending, receiving). */
package io.rong.imlib;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.transport.HttpIMTransport;
import io.rong.imlib.transport.IMTransport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client keeps each user's conversations and messages in memory (LocalStore) and talks to the
 * server through an IMTransport. connect() checks the token with the server, opens the store of
 * the user the server names, then polls for incoming messages until logout().
 * Network failures while connecting are retried in the background with growing pauses; only a
 * refused token ends the attempt. Every callback runs on the main thread.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient instance = new RongIMClient();

    /**
     * Only five codes exist in this stub; the real ErrorCode has many more, each carrying a
     * numeric value.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE, RC_CONN_TOKEN_INCORRECT, RC_CLIENT_NOT_INIT, PARAMETER_ERROR, RC_MSG_SEND_FAILED
    }

    public enum TimestampOrder {
        /** Newest first. */
        RC_TIMESTAMP_DESC,
        /** Oldest first. */
        RC_TIMESTAMP_ASC
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        /** Connected; userId is the user the token belongs to. */
        public abstract void onSuccess(String userId);

        /** The attempt ended for good (a refused token, or the client is not initialized). */
        public abstract void onError(ErrorCode errorCode);

        /** The server refused the token; onError follows with RC_CONN_TOKEN_INCORRECT. */
        public void onTokenIncorrect() {
        }
    }

    public interface OnReceiveMessageListener {
        /**
         * A message arrived; left is how many more of the same batch follow. The return value is
         * not used by the client.
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    /**
     * Hook for the UI kit: told about every stored, received or changed message and about
     * conversation changes, before the app's listeners.
     */
    public interface StoreObserver {
        void onMessageReceived(Message message, int left);

        /** A message was attached for sending, sent, failed or otherwise changed. */
        void onMessageChanged(Message message);

        /** Pin, notification, unread, removal or deletion changed this conversation. */
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static final IMTransport transport = new HttpIMTransport();
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile ConnectionStatusListener statusListener;
    private static final List<StoreObserver> observers = new CopyOnWriteArrayList<>();

    private volatile Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-im-worker");
        t.setDaemon(true);
        return t;
    });
    private final List<LocalStore> stores = new ArrayList<>();
    private final List<ConnectCallback> pendingConnects = new ArrayList<>();
    private volatile LocalStore store;
    private volatile String token;
    private volatile int session;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Remembers the application context; nothing goes to the network until connect. */
    public static void init(Context context, String appKey) {
        // appKey is ignored in this stub; the real client uses it to tell Rong Cloud which app is
        // connecting.
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        // Fails with IllegalArgumentException here, when the tag or the public byte[] constructor
        // is missing; the real method declares AnnotationNotFoundException for a class without
        // MessageTag.
        MessageCodec.register(type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void addStoreObserver(StoreObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Connection
    ///////////////////////////////////////////////////////////////////////////

    public static RongIMClient connect(String token, ConnectCallback callback) {
        instance.doConnect(token, callback);
        return instance;
    }

    private void doConnect(String newToken, ConnectCallback callback) {
        if (context == null) {
            if (callback != null) post(() -> callback.onError(ErrorCode.RC_CLIENT_NOT_INIT));
            return;
        }
        if (TextUtils.isEmpty(newToken)) {
            if (callback != null) post(() -> {
                callback.onTokenIncorrect();
                callback.onError(ErrorCode.RC_CONN_TOKEN_INCORRECT);
            });
            return;
        }
        final int mySession;
        synchronized (this) {
            if (newToken.equals(token) && status == ConnectionStatusListener.ConnectionStatus.CONNECTED && store != null) {
                final String userId = store.userId;
                if (callback != null) post(() -> callback.onSuccess(userId));
                return;
            }
            if (newToken.equals(token) && session > 0 && isConnecting()) {
                if (callback != null) pendingConnects.add(callback);
                return;
            }
            endSession();
            token = newToken;
            mySession = ++session;
            pendingConnects.clear();
            if (callback != null) pendingConnects.add(callback);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        Thread thread = new Thread(() -> runSession(mySession, newToken), "rong-im-connection");
        thread.setDaemon(true);
        thread.start();
    }

    private boolean isConnecting() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTING
                || status == ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE
                || status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** Connects (retrying on network errors) and then polls until the session ends. */
    private void runSession(int mySession, String myToken) {
        long pause = 1000;
        String userId = null;
        while (userId == null) {
            if (mySession != session) return;
            try {
                userId = transport.connect(myToken);
            } catch (IMTransport.RejectedException e) {
                Log.w(TAG, "token refused: " + e.getMessage());
                List<ConnectCallback> callbacks;
                synchronized (this) {
                    if (mySession != session) return;
                    callbacks = new ArrayList<>(pendingConnects);
                    pendingConnects.clear();
                    endSession();
                    token = null;
                }
                setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                post(() -> {
                    for (ConnectCallback cb : callbacks) {
                        cb.onTokenIncorrect();
                        cb.onError(ErrorCode.RC_CONN_TOKEN_INCORRECT);
                    }
                });
                return;
            } catch (IOException | RuntimeException e) {
                Log.i(TAG, "connect failed, retrying in " + pause + " ms: " + e);
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                if (!sleep(pause)) return;
                pause = Math.min(pause * 2, 30_000);
            }
        }
        List<ConnectCallback> callbacks;
        synchronized (this) {
            if (mySession != session) return;
            store = storeOf(userId);
            callbacks = new ArrayList<>(pendingConnects);
            pendingConnects.clear();
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        final String connectedUser = userId;
        post(() -> {
            for (ConnectCallback cb : callbacks) cb.onSuccess(connectedUser);
        });
        pollLoop(mySession, myToken);
    }

    private void pollLoop(int mySession, String myToken) {
        String cursor = null;
        long pause = 1000;
        while (mySession == session) {
            try {
                // Incoming messages are fetched by repeated polls of the transport in this stub;
                // the real client receives them over its own long-lived connection.
                IMTransport.Poll poll = transport.poll(myToken, cursor);
                if (mySession != session) return;
                cursor = poll.cursor;
                pause = 1000;
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (poll.messages == null || poll.messages.isEmpty()) {
                    // a server that answers at once must not be hammered
                    if (!sleep(1000)) return;
                } else {
                    onIncoming(mySession, poll.messages);
                }
            } catch (IMTransport.RejectedException e) {
                synchronized (this) {
                    if (mySession != session) return;
                    endSession();
                    token = null;
                }
                setStatus(e.code == 10505
                        ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                        : ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                return;
            } catch (IOException | RuntimeException e) {
                if (mySession != session) return;
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                if (!sleep(pause)) return;
                pause = Math.min(pause * 2, 30_000);
            }
        }
    }

    private static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Stores and dispatches a batch of messages from the server. */
    private void onIncoming(int mySession, List<Message> batch) {
        LocalStore s = store;
        if (s == null) return;
        List<Message> delivered = new ArrayList<>();
        for (Message m : batch) {
            if (m.getUId() != null && s.containsUId(m.getUId())) continue;
            boolean mine = TextUtils.equals(m.getSenderUserId(), s.userId);
            if (m.getConversationType() == Conversation.ConversationType.PRIVATE && !mine
                    && (TextUtils.isEmpty(m.getTargetId()) || TextUtils.equals(m.getTargetId(), s.userId))) {
                m.setTargetId(m.getSenderUserId());
            }
            m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            m.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
            m.setReceivedStatus(new Message.ReceivedStatus(mine));
            m.setReceivedTime(System.currentTimeMillis());
            if (MessageCodec.isPersisted(m.getContent())) {
                delivered.add(s.insert(m, MessageCodec.isCounted(m.getContent())));
            } else {
                m.setMessageId(LocalStore.newMessageId());
                delivered.add(m);
            }
        }
        if (delivered.isEmpty()) return;
        post(() -> {
            if (mySession != session) return;
            int left = delivered.size();
            for (Message m : delivered) {
                left--;
                for (StoreObserver o : observers) o.onMessageReceived(m, left);
                OnReceiveMessageListener listener = receiveListener;
                if (listener != null) listener.onReceived(m, left);
            }
        });
    }

    /** Ends the session and closes the user's store (the data stays for the next connect). */
    public void logout() {
        synchronized (this) {
            endSession();
            token = null;
            store = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void endSession() {
        session++;
        pendingConnects.clear();
    }

    private LocalStore storeOf(String userId) {
        for (LocalStore s : stores) {
            if (s.userId.equals(userId)) return s;
        }
        LocalStore s = new LocalStore(userId);
        stores.add(s);
        return s;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) return;
        status = newStatus;
        post(() -> {
            ConnectionStatusListener listener = statusListener;
            if (listener != null) listener.onChanged(newStatus);
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Conversations
    ///////////////////////////////////////////////////////////////////////////

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        succeed(callback, s.conversations(types));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        succeed(callback, s.conversation(type, targetId));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        boolean removed = s.removeConversation(type, targetId);
        conversationChanged(type, targetId);
        succeed(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        s.setTop(type, targetId, isTop);
        conversationChanged(type, targetId);
        succeed(callback, true);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        succeed(callback, s.getNotificationStatus(type, targetId));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        LocalStore s = store;
        if (s == null || notificationStatus == null) {
            fail(callback, s == null ? ErrorCode.RC_CLIENT_NOT_INIT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        // The setting is kept only in this process's store; the real client saves it on the
        // server, so it reaches the user's other devices and push delivery.
        s.setNotificationStatus(type, targetId, notificationStatus);
        conversationChanged(type, targetId);
        succeed(callback, notificationStatus);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        if (s.clearUnread(type, targetId)) conversationChanged(type, targetId);
        succeed(callback, true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Messages
    ///////////////////////////////////////////////////////////////////////////

    /** Up to count stored messages older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        succeed(callback, s.older(type, targetId, oldestMessageId, count));
    }

    /** Up to count stored messages newer than baseMessageId, oldest first. */
    public void getNewerMessages(Conversation.ConversationType type, String targetId, int baseMessageId, int count,
                                 ResultCallback<List<Message>> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        succeed(callback, s.newer(type, targetId, baseMessageId, count));
    }

    /**
     * Older messages of a conversation from the server (before dateTime, 0 = now). New ones of
     * stored types are stored; the callback gets them newest first (status messages are left out,
     * as they are never stored).
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        LocalStore s = store;
        String myToken = token;
        if (s == null || myToken == null) {
            fail(callback, ErrorCode.RC_CLIENT_NOT_INIT);
            return;
        }
        worker.execute(() -> {
            try {
                List<Message> remote = transport.history(myToken, type, targetId, dateTime, count);
                List<Message> result = new ArrayList<>();
                for (Message m : remote) {
                    if (m.getUId() != null && s.containsUId(m.getUId()) || !MessageCodec.isPersisted(m.getContent())) continue;
                    boolean mine = TextUtils.equals(m.getSenderUserId(), s.userId);
                    m.setConversationType(type);
                    m.setTargetId(targetId);
                    m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
                    m.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
                    m.setReceivedStatus(new Message.ReceivedStatus(true));
                    result.add(s.insert(m, false));
                }
                Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
                succeed(callback, result);
            } catch (IOException | RuntimeException e) {
                fail(callback, ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }

    /** Chatroom messages before recordTime (0 = now), from the server; nothing is stored. */
    public void getChatroomHistoryMessages(String targetId, long recordTime, int count, TimestampOrder order,
                                           IRongCallback.IChatRoomHistoryMessageCallback callback) {
        String myToken = token;
        LocalStore s = store;
        if (myToken == null || s == null) {
            if (callback != null) post(() -> callback.onError(ErrorCode.RC_CLIENT_NOT_INIT));
            return;
        }
        worker.execute(() -> {
            try {
                List<Message> list = transport.history(myToken, Conversation.ConversationType.CHATROOM, targetId, recordTime, count);
                for (Message m : list) {
                    boolean mine = TextUtils.equals(m.getSenderUserId(), s.userId);
                    m.setConversationType(Conversation.ConversationType.CHATROOM);
                    m.setTargetId(targetId);
                    m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
                    m.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
                    if (m.getMessageId() <= 0) m.setMessageId(LocalStore.newMessageId());
                }
                Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
                long syncTime = list.isEmpty() ? recordTime : list.get(list.size() - 1).getSentTime();
                if (order == TimestampOrder.RC_TIMESTAMP_ASC) Collections.reverse(list);
                if (callback != null) post(() -> callback.onSuccess(list, syncTime));
            } catch (IOException | RuntimeException e) {
                if (callback != null) post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    /**
     * Stores the message (unless its type is not persisted), reports it through onAttached, then
     * uploads its media if needed and sends it. A message that already has a local id (a failed
     * one) is sent again instead of being stored twice.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub; the real client sends them as the
        // text and extra data of the remote push notification.
        LocalStore s = store;
        String myToken = token;
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        if (s == null) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.RC_CLIENT_NOT_INIT));
            return;
        }
        message.setSenderUserId(s.userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setReceivedStatus(new Message.ReceivedStatus(true));
        message.setContent(message.getContent());
        final Message attached;
        if (message.getMessageId() > 0 && s.get(message.getMessageId()) != null) {
            attached = s.updateSent(message.getMessageId(), Message.SentStatus.SENDING, 0, null);
        } else if (MessageCodec.isPersisted(message.getContent())) {
            message.setSentTime(System.currentTimeMillis());
            attached = s.insert(message, false);
        } else {
            message.setSentTime(System.currentTimeMillis());
            message.setMessageId(LocalStore.newMessageId());
            attached = message.copy();
        }
        message.setMessageId(attached.getMessageId());
        post(() -> {
            for (StoreObserver o : observers) o.onMessageChanged(attached);
            if (callback != null) callback.onAttached(attached);
        });
        worker.execute(() -> {
            Message result;
            ErrorCode error = null;
            try {
                if (myToken == null) throw new IOException("not connected");
                uploadMedia(myToken, attached.getContent());
                IMTransport.Delivery delivery = transport.send(myToken, attached);
                result = markSent(s, attached, Message.SentStatus.SENT, delivery.sentTime, delivery.uId);
            } catch (IMTransport.RejectedException e) {
                error = ErrorCode.RC_MSG_SEND_FAILED;
                result = markSent(s, attached, Message.SentStatus.FAILED, 0, null);
            } catch (IOException | RuntimeException e) {
                Log.i(TAG, "send failed: " + e);
                error = ErrorCode.RC_NET_UNAVAILABLE;
                result = markSent(s, attached, Message.SentStatus.FAILED, 0, null);
            }
            final Message finalResult = result;
            final ErrorCode finalError = error;
            post(() -> {
                for (StoreObserver o : observers) o.onMessageChanged(finalResult);
                if (callback == null) return;
                if (finalError == null) callback.onSuccess(finalResult);
                else callback.onError(finalResult, finalError);
            });
        });
    }

    private static Message markSent(LocalStore s, Message attached, Message.SentStatus sentStatus, long sentTime, String uId) {
        Message updated = s.updateSent(attached.getMessageId(), sentStatus, sentTime, uId);
        if (updated != null) return updated;
        Message copy = attached.copy();
        copy.setSentStatus(sentStatus);
        if (sentTime > 0) copy.setSentTime(sentTime);
        if (uId != null) copy.setUId(uId);
        return copy;
    }

    /** Uploads the local file of a media content that has no remote URL yet. */
    private void uploadMedia(String myToken, MessageContent content) throws IOException {
        if (!(content instanceof MediaMessageContent)) return;
        MediaMessageContent media = (MediaMessageContent) content;
        if (media.getMediaUrl() != null || media.getLocalPath() == null) return;
        Uri local = media.getLocalPath();
        String name = media.getName() != null ? media.getName() : local.getLastPathSegment();
        try (InputStream in = open(local)) {
            media.setMediaUrl(Uri.parse(transport.upload(myToken, name, media.getMimeType(), in)));
        }
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new FileInputStream(new File(uri.getPath()));
        }
        if (context == null) throw new IOException("no context to open " + uri);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    private void conversationChanged(Conversation.ConversationType type, String targetId) {
        post(() -> {
            for (StoreObserver o : observers) o.onConversationChanged(type, targetId);
        });
    }

    private static <T> void succeed(ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    private static void fail(ResultCallback<?> callback, ErrorCode code) {
        if (callback != null) post(() -> callback.onError(code));
    }

    /** Runs on the main thread, always later (never inside the caller's frame). */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
