/* Stand-in for the Rong Cloud IM SDK (not served here): the IM kit's entry point. */
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.imkit.widget.provider.SightMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * init() prepares the kit (built-in message types and their providers, the default extension
 * module); nothing touches the network until connect(). The kit relays the client's message and
 * conversation changes as io.rong.imkit.model.Event objects on io.rong.eventbus.EventBus.
 */
public class RongIM {
    private static final String TAG = "RongIM";
    private static final RongIM instance = new RongIM();
    private static volatile boolean initialized;

    public interface UserInfoProvider {
        /** The user's info, or null when it is not known yet (then call refreshUserInfoCache later). */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    private volatile UserInfo currentUserInfo;
    private volatile boolean attachUserInfo;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Safe to call more than once: later calls only take over a new application context (as
     * happens when a test creates a fresh Application).
     */
    public static synchronized void init(Context context, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (initialized) {
            if (RongIMClient.getInstance().getContext() != app) {
                RongIMClient.init(app, appKey);
            }
            return;
        }
        RongIMClient.init(app, appKey);

        // Only these six content types and their providers are registered here, while the SDK's
        // own init also registers further built-in kinds, such as recall and rich-content
        // messages, so those fall back to the unknown-message provider in this stub.
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(FileMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(SightMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new FileMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider());
        registerMessageTemplate(new LocationMessageItemProvider());
        registerMessageTemplate(new SightMessageItemProvider());

        RongIMClient.addStoreObserver(new KitObserver());
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        RongExtensionManager.getInstance().init(appKey);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                RongExtensionManager.getInstance().onConnect(token);
                if (callback != null) callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                if (callback != null) callback.onTokenIncorrect();
            }
        });
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        RongExtensionManager.getInstance().onDisconnect();
        currentUserInfo = null;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        UserInfo current = currentUserInfo;
        if (userInfo != null && current != null && TextUtils.equals(current.getUserId(), userInfo.getUserId())) {
            currentUserInfo = userInfo;
        }
    }

    /** The signed-in user's info, attached to outgoing messages when enabled. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        this.currentUserInfo = userInfo;
        if (userInfo != null) RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void setMessageAttachedUserInfo(boolean state) {
        this.attachUserInfo = state;
    }

    /** Sends through the client, attaching the current user's info first when enabled. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        UserInfo current = currentUserInfo;
        if (attachUserInfo && current != null && message != null && message.getContent() != null
                && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(current);
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    /** rong://{package}/conversation/{type}?targetId=..&title=.. */
    public static Uri buildConversationUri(Context context, Conversation.ConversationType type,
                                           String targetId, String title) {
        Uri.Builder builder = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) builder.appendQueryParameter("title", title);
        return builder.build();
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, null);
    }

    /**
     * Opens the app's conversation screen through an ACTION_VIEW intent on the conversation URI
     * (the activity needs the matching intent filter).
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
                                  String title, Bundle extras) {
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            Log.w(TAG, "startConversation: missing context, type or targetId");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, buildConversationUri(context, type, targetId, title));
        intent.setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity handles " + intent.getData(), e);
        }
    }

    /** Relays client changes to the kit's event bus (runs on the main thread). */
    private static final class KitObserver implements RongIMClient.StoreObserver {
        @Override
        public void onMessageReceived(Message message, int left) {
            MessageContent content = message.getContent();
            if (content != null && content.getUserInfo() != null
                    && TextUtils.equals(content.getUserInfo().getUserId(), message.getSenderUserId())) {
                RongUserInfoManager.getInstance().putIfAbsent(content.getUserInfo());
            }
            RongExtensionManager.getInstance().onReceivedMessage(message);
            EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message, left));
        }

        @Override
        public void onMessageChanged(Message message) {
            EventBus.getDefault().post(new Event.OnMessageSendEvent(message));
        }

        @Override
        public void onConversationChanged(Conversation.ConversationType type, String targetId) {
            EventBus.getDefault().post(new Event.ConversationChangedEvent(type, targetId));
        }
    }
}
