package io.miao.ydchat.manager.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.miao.ydchat.manager.im.events.RefreshConversationEvent;
import io.miao.ydchat.manager.im.utils.Conversations;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.im.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.torletor.core.tools.LogHelper;

/**
 * Opens conversations and reads or changes the signed-in user's conversation list. Every callback
 * runs on the main thread and always gets a value (an empty list, false or the unchanged state
 * when the IM client cannot answer), except getConversation, which gives null for an unknown
 * conversation.
 */
public final class ConversationManager {
    private static final ConversationManager instance = new ConversationManager();

    /**
     * Types shown in the message tab.
     */
    private static final Conversation.ConversationType[] LIST_TYPES = {
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.SYSTEM
    };

    private ConversationManager() {
    }

    public static ConversationManager get() {
        return instance;
    }

    /**
     * Starts ConversationActivity with the conversation URI
     * (rong://{package}/conversation/{type}?targetId=..&title=..) as Intent data; extras, if
     * any, are added to the Intent.
     */
    public void openConversation(Context context, Conversation.ConversationType type, String targetId,
                                 String title, Bundle extras) {
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            LogHelper.e("无法打开会话: 缺少会话类型或目标ID");
            return;
        }
        // the chat screen needs a live IM session; this is a no-op when already connected
        QIMManager.instance.connect();
        Intent intent = new Intent(Intent.ACTION_VIEW, Conversations.buildConversationUri(context, type, targetId, title));
        intent.setClass(context, ConversationActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openPrivateConversation(Context context, String userId, String title) {
        openConversation(context, Conversation.ConversationType.PRIVATE, userId, title, null);
    }

    /**
     * Conversations of the message tab (private, group, system), pinned first, then newest first;
     * count entries from offset.
     */
    public void getConversations(int offset, int count, Callback1<List<Conversation>> callback) {
        QIMManager.instance.connect();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<Conversation> page = new ArrayList<>();
                if (conversations != null && offset < conversations.size()) {
                    int end = count < 0 ? conversations.size() : Math.min(conversations.size(), offset + count);
                    page.addAll(conversations.subList(Math.max(0, offset), end));
                }
                if (callback != null) callback.callback(page);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogHelper.e("获取会话列表失败: " + e);
                if (callback != null) callback.callback(new ArrayList<>());
            }
        }, LIST_TYPES);
    }

    /**
     * The stored conversation, or null when there is none (or the IM client cannot answer).
     */
    public void getConversation(Conversation.ConversationType type, String targetId, Callback1<Conversation> callback) {
        if (type == null || TextUtils.isEmpty(targetId)) {
            if (callback != null) callback.callback(null);
            return;
        }
        RongIMClient.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (callback != null) callback.callback(conversation);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.callback(null);
            }
        });
    }

    /**
     * Removes the conversation from the list (its messages stay) and asks the list to refresh.
     */
    public void removeConversation(Conversation conversation, Callback callback) {
        if (conversation == null) {
            if (callback != null) callback.callback();
            return;
        }
        RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(),
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean removed) {
                        EventBus.getDefault().post(new RefreshConversationEvent());
                        if (callback != null) callback.callback();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        LogHelper.e("删除会话失败: " + e);
                        if (callback != null) callback.callback();
                    }
                });
    }

    /**
     * Pins or unpins; the callback says whether it worked.
     */
    public void setConversationTop(Conversation conversation, boolean top, Callback1<Boolean> callback) {
        if (conversation == null) {
            if (callback != null) callback.callback(false);
            return;
        }
        RongIMClient.getInstance().setConversationToTop(conversation.getConversationType(), conversation.getTargetId(), top,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        if (callback != null) callback.callback(ok != null && ok);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) callback.callback(false);
                    }
                });
    }

    /**
     * Notification setting of the private chat with targetId; NOTIFY when it cannot be read.
     */
    public void getTestConversationNotificationStatus(String targetId,
                                                      Callback1<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        if (callback != null) {
                            callback.callback(status != null ? status : Conversation.ConversationNotificationStatus.NOTIFY);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) callback.callback(Conversation.ConversationNotificationStatus.NOTIFY);
                    }
                });
    }

    /**
     * Mutes (doNotDisturb true) or unmutes the private chat with targetId. The callback gets the
     * resulting "muted" state: the new one on success, the previous one on failure.
     */
    public void setTestConversationNotificationStatus(String targetId, boolean doNotDisturb, Callback1<Boolean> callback) {
        Conversation.ConversationNotificationStatus status = doNotDisturb
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus result) {
                        if (callback != null) {
                            callback.callback(result == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) callback.callback(!doNotDisturb);
                    }
                });
    }
}
