package io.miao.ydchat.manager.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.events.LoginEvent;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.beans.Emotion;
import io.miao.ydchat.manager.im.beans.QUserInfo;
import io.miao.ydchat.manager.im.constants.DefinedMessages;
import io.miao.ydchat.manager.im.events.OnReceiveInteractionEvent;
import io.miao.ydchat.manager.im.events.RefreshConversationEvent;
import io.miao.ydchat.manager.im.extensions.QExtensionModule;
import io.miao.ydchat.manager.im.messages.EmotionMessage;
import io.miao.ydchat.manager.im.messages.notify.SystemMessage;
import io.miao.ydchat.manager.im.providers.GroupInfoProvider;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;
import io.miao.ydchat.manager.im.utils.MessageCounter;
import io.miao.ydchat.manager.notification.QNotificationManager;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;

/**
 * The app's side of the IM SDK. Once RongIM is initialized (after the user accepted the
 * agreement) it registers the custom messages and their providers, the user/group info
 * providers and QExtensionModule, and connects the logged-in user with the app's login token.
 * It connects again on every login, and ConversationManager asks it to connect before the chat
 * screens are used. Received interaction notices (SystemMessage) feed MessageCounter and raise a
 * system notification; any other change of the conversations asks the session list to refresh.
 */
public final class QIMManager {
    public static final QIMManager instance = new QIMManager();

    /**
     * Delay that merges bursts of changes into one list refresh.
     */
    private static final long REFRESH_DELAY_MS = 200;

    private Context context;
    private boolean registered;
    private boolean setUp;
    /**
     * Token of the current (or pending) IM session; null when there is none.
     */
    private String imToken;
    private Handler handler;
    private boolean refreshPending;
    private final Object kitEventHandler = new KitEventHandler();

    private QIMManager() {
    }

    public static QIMManager getInstance() {
        return instance;
    }

    /**
     * Called once at start-up. Safe before the agreement is accepted: the SDK is only set up once
     * RongIM has been initialized.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
        connect();
    }

    /**
     * Connects the logged-in user. Does nothing when nobody is logged in, when RongIM is not
     * initialized yet, or when a session with the same token is already up or being set up.
     */
    public synchronized void connect() {
        UserManager userManager = UserManager.get();
        if (!userManager.isLogin() || !ensureSetUp()) return;
        final String token = userManager.getToken();
        RongIMClient.ConnectionStatusListener.ConnectionStatus status =
                RongIMClient.getInstance().getCurrentConnectionStatus();
        boolean alive = status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                || status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING
                || status == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
        if (token.equals(imToken) && alive) return;
        imToken = token;
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogHelper.e("IM已连接: " + userId);
                onConnected();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogHelper.e("IM连接失败: " + errorCode);
                synchronized (QIMManager.this) {
                    if (token.equals(imToken)) imToken = null;
                }
            }
        });
    }

    /**
     * Ends the IM session of the user who is logging out.
     */
    public synchronized void clearIMToken() {
        imToken = null;
        if (RongIM.isInitialized()) {
            RongIM.getInstance().logout();
        }
    }

    /**
     * Sends one of the user's own emotions to a conversation.
     */
    public void sendEmotion(String targetId, Conversation.ConversationType type, Emotion emotion) {
        if (emotion == null || TextUtils.isEmpty(targetId) || type == null) return;
        Message message = Message.obtain(targetId, type, EmotionMessage.obtain(emotion));
        RongIM.getInstance().sendMessage(message, "[图片表情]", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogHelper.e("表情发送失败: " + errorCode);
                ToastHelper.show("表情发送失败");
            }
        });
    }

    private boolean ensureSetUp() {
        if (setUp) return true;
        // RongIM.init runs only after the user accepted the agreement (QApplication, AgreementTools)
        if (!RongIM.isInitialized()) return false;

        DefinedMessages.registerMessages();
        DefinedMessages.registerMessageProviders();
        RongIM.setUserInfoProvider(UserInfoProvider.get(), true);
        RongIM.setGroupInfoProvider(GroupInfoProvider.get(), true);
        RongIM.getInstance().setMessageAttachedUserInfo(true);

        // QExtensionModule takes the place of the kit's default module
        RongExtensionManager extensionManager = RongExtensionManager.getInstance();
        for (IExtensionModule module : extensionManager.getExtensionModules()) {
            if (module.getClass() == DefaultExtensionModule.class) {
                extensionManager.unregisterExtensionModule(module);
            }
        }
        extensionManager.registerExtensionModule(new QExtensionModule());

        RongIM.setOnReceiveMessageListener(this::onReceived);
        RongIM.setConnectionStatusListener(status -> {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                    || status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                synchronized (QIMManager.this) {
                    imToken = null;
                }
            }
        });
        io.rong.eventbus.EventBus.getDefault().register(kitEventHandler);
        setUp = true;
        return true;
    }

    private void onConnected() {
        LoggedInUser user = UserManager.get().getUser();
        if (user != null && user.userId != null) {
            RongIM.getInstance().setCurrentUserInfo(QUserInfo.from(user));
        }
        scheduleRefresh();
    }

    /**
     * Interaction notices are counted and notified; every other message refreshes the list.
     */
    private boolean onReceived(Message message, int left) {
        MessageContent content = message.getContent();
        if (content instanceof SystemMessage) {
            SystemMessage notice = (SystemMessage) content;
            if (MessageCounter.get().onSystemMessage(notice)) {
                EventBus.getDefault().post(new OnReceiveInteractionEvent());
                String title = notificationTitle(notice.eventType);
                if (title != null) {
                    QNotificationManager.notifySystemMessage(title);
                }
            }
        } else {
            scheduleRefresh();
        }
        return false;
    }

    /**
     * Titles QNotificationManager routes to the matching screen.
     */
    private static String notificationTitle(String eventType) {
        if (eventType == null) return null;
        switch (eventType) {
            case SystemMessage.checked:
                return "有人查看了你";
            case SystemMessage.liked:
                return "有人喜欢了你";
            case SystemMessage.supported:
                return "有人点赞了你";
            case SystemMessage.commented:
                return "有人评论了你";
            case SystemMessage.unlocked:
                return "有人解锁了你";
            case SystemMessage.system:
                return "系统消息";
            default:
                return null;
        }
    }

    /**
     * Posts one RefreshConversationEvent for a burst of changes.
     */
    private void scheduleRefresh() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        synchronized (this) {
            if (refreshPending) return;
            refreshPending = true;
        }
        handler.postDelayed(() -> {
            synchronized (QIMManager.this) {
                refreshPending = false;
            }
            EventBus.getDefault().post(new RefreshConversationEvent());
        }, REFRESH_DELAY_MS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        connect();
    }

    /**
     * Changes reported by the IM kit that alter what the session list shows.
     */
    private final class KitEventHandler {
        public void onEventMainThread(Event.OnMessageSendEvent event) {
            scheduleRefresh();
        }

        public void onEventMainThread(Event.ConversationChangedEvent event) {
            scheduleRefresh();
        }

        public void onEventMainThread(Event.UserInfoUpdatedEvent event) {
            scheduleRefresh();
        }
    }
}
