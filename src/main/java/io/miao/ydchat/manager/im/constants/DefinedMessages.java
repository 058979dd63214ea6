/*
 * Keeps two fixed registries, custom message content classes and the item providers that render
 * them, both filled once when the class loads. Each is handed to RongIM on request. Callers run
 * registerMessages and registerMessageProviders separately, since the two lists are independent.
 */
package io.miao.ydchat.manager.im.constants;

import io.miao.ydchat.manager.im.messages.ChatSystemMessage;
import io.miao.ydchat.manager.im.messages.ChatSystemMessageProvider;
import io.miao.ydchat.manager.im.messages.EmotionMessage;
import io.miao.ydchat.manager.im.messages.EmotionMessageProvider;
import io.miao.ydchat.manager.im.messages.RedEnvelopeMessage;
import io.miao.ydchat.manager.im.messages.RedEnvelopeMessageProvider;
import io.miao.ydchat.manager.im.messages.notify.SystemMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class DefinedMessages {
    /**
     * Message content classes, in the order they are registered.
     */
    private static final List<Class<? extends MessageContent>> messages = new ArrayList<>();
    private static final List<IContainerItemProvider.MessageProvider<? extends MessageContent>> messageProviders
            = new ArrayList<>();

    static {
        // 消息
        messages.add(RedEnvelopeMessage.class);
        messages.add(ChatSystemMessage.class);
        messages.add(SystemMessage.class);
        messages.add(EmotionMessage.class);

        // 消息模版
        messageProviders.add(new RedEnvelopeMessageProvider());
        messageProviders.add(new ChatSystemMessageProvider());
        messageProviders.add(new EmotionMessageProvider());

    }

    public static void registerMessages() {
        // Nothing guards against a second call; each call passes every class to RongIM again.
        for (Class c : messages) {
            RongIM.registerMessageType(c);
        }
    }

    public static void registerMessageProviders() {
        // Providers are created once in the static block, so every call passes the same instances.
        for (IContainerItemProvider.MessageProvider messageProvider : messageProviders) {
            RongIM.registerMessageTemplate(messageProvider);
        }
    }
}
