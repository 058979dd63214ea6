/* Stand-in for the Rong Cloud IM SDK (not served here): in-memory conversations and messages of one user. */
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the real SDK keeps in its per-user database, kept in memory for the life of the process.
 * Messages of a conversation are ordered by sent time. Everything handed out is a copy.
 */
final class LocalStore {
    /** Message ids are unique across users, so a stale id never hits another user's message. */
    private static final AtomicInteger nextMessageId = new AtomicInteger(1);

    final String userId;
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Set<String> knownUIds = new HashSet<>();

    LocalStore(String userId) {
        this.userId = userId;
    }

    static int newMessageId() {
        return nextMessageId.getAndIncrement();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? 0 : type.getValue()) + ":" + targetId;
    }

    private Conversation conversationFor(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation c = conversations.get(key);
        if (c == null) {
            c = Conversation.obtain(type, targetId, null);
            Conversation.ConversationNotificationStatus status = notificationStatus.get(key);
            if (status != null) c.setNotificationStatus(status);
            conversations.put(key, c);
        }
        return c;
    }

    synchronized boolean containsUId(String uId) {
        return uId != null && knownUIds.contains(uId);
    }

    /**
     * Stores a message under a new id and updates its conversation. counted says whether an
     * unread received message raises the unread count.
     */
    synchronized Message insert(Message message, boolean counted) {
        Message m = message.copy();
        if (m.getMessageId() <= 0) m.setMessageId(newMessageId());
        if (m.getUId() != null) knownUIds.add(m.getUId());
        String key = key(m.getConversationType(), m.getTargetId());
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        int index = list.size();
        while (index > 0 && list.get(index - 1).getSentTime() > m.getSentTime()) index--;
        list.add(index, m);

        Conversation c = conversationFor(m.getConversationType(), m.getTargetId());
        if (index == list.size() - 1) {
            applyLatest(c, m);
        }
        if (counted && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead())) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        return m.copy();
    }

    private static void applyLatest(Conversation c, Message m) {
        c.setLatestMessage(m.getContent());
        c.setLatestMessageId(m.getMessageId());
        c.setObjectName(m.getObjectName());
        c.setSenderUserId(m.getSenderUserId());
        c.setSentStatus(m.getSentStatus());
        c.setSentTime(m.getSentTime());
        c.setReceivedTime(m.getReceivedTime());
        if (m.getContent() != null && m.getContent().getUserInfo() != null
                && TextUtils.equals(m.getContent().getUserInfo().getUserId(), m.getSenderUserId())) {
            c.setSenderUserName(m.getContent().getUserInfo().getName());
        }
    }

    /** Changes the sending state of a stored message; returns the updated copy or null. */
    synchronized Message updateSent(int messageId, Message.SentStatus status, long sentTime, String uId) {
        for (Map.Entry<String, List<Message>> entry : messages.entrySet()) {
            List<Message> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                Message m = list.get(i);
                if (m.getMessageId() != messageId) continue;
                m.setSentStatus(status);
                if (sentTime > 0) m.setSentTime(sentTime);
                if (uId != null) {
                    m.setUId(uId);
                    knownUIds.add(uId);
                }
                Conversation c = conversations.get(entry.getKey());
                if (c != null && c.getLatestMessageId() == messageId) {
                    applyLatest(c, m);
                }
                return m.copy();
            }
        }
        return null;
    }

    synchronized Message get(int messageId) {
        for (List<Message> list : messages.values()) {
            for (Message m : list) {
                if (m.getMessageId() == messageId) return m.copy();
            }
        }
        return null;
    }

    /** Conversations of the given types (all when empty), pinned first, then newest first. */
    synchronized List<Conversation> conversations(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = types == null ? Collections.emptyList() : Arrays.asList(types);
        List<Conversation> result = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (wanted.isEmpty() || wanted.contains(c.getConversationType())) {
                result.add(c.copy());
            }
        }
        Collections.sort(result, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            return Long.compare(b.getOperationTime(), a.getOperationTime());
        });
        return result;
    }

    synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        return c == null ? null : c.copy();
    }

    /** Removes the conversation from the list; its messages stay and bring it back when a new one arrives. */
    synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId)) != null;
    }

    /** Pins or unpins; an absent conversation is created so the pin sticks. */
    synchronized void setTop(Conversation.ConversationType type, String targetId, boolean top) {
        conversationFor(type, targetId).setTop(top);
    }

    synchronized Conversation.ConversationNotificationStatus getNotificationStatus(Conversation.ConversationType type, String targetId) {
        Conversation.ConversationNotificationStatus status = notificationStatus.get(key(type, targetId));
        return status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
    }

    synchronized void setNotificationStatus(Conversation.ConversationType type, String targetId,
                                            Conversation.ConversationNotificationStatus status) {
        String key = key(type, targetId);
        notificationStatus.put(key, status);
        Conversation c = conversations.get(key);
        if (c != null) c.setNotificationStatus(status);
    }

    /** Marks all received messages read and zeroes the unread count; true when something changed. */
    synchronized boolean clearUnread(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        boolean changed = false;
        Conversation c = conversations.get(key);
        if (c != null && (c.getUnreadMessageCount() != 0 || c.getMentionedCount() != 0)) {
            c.setUnreadMessageCount(0);
            c.setMentionedCount(0);
            changed = true;
        }
        List<Message> list = messages.get(key);
        if (list != null) {
            for (Message m : list) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                    m.getReceivedStatus().setRead();
                }
            }
        }
        return changed;
    }

    /** Up to count messages older than oldestMessageId (-1 or 0: the newest), newest first. */
    synchronized List<Message> older(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> list = messages.get(key(type, targetId));
        List<Message> result = new ArrayList<>();
        if (list == null) return result;
        int end = list.size();
        if (oldestMessageId > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMessageId() == oldestMessageId) {
                    end = i;
                    break;
                }
            }
        }
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(list.get(i).copy());
        }
        return result;
    }

    /** Up to count messages newer than baseMessageId, oldest first. */
    synchronized List<Message> newer(Conversation.ConversationType type, String targetId, int baseMessageId, int count) {
        List<Message> list = messages.get(key(type, targetId));
        List<Message> result = new ArrayList<>();
        if (list == null) return result;
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMessageId() == baseMessageId) {
                start = i + 1;
                break;
            }
        }
        for (int i = start; i < list.size() && result.size() < count; i++) {
            result.add(list.get(i).copy());
        }
        return result;
    }
}
