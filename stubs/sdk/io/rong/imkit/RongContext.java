/* Stand-in for the Rong Cloud IM SDK (not served here): the kit's registry of message providers. */
package io.rong.imkit;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.message.UnknownMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps each message content class to the provider that renders it, read from the provider's
 * ProviderTag. A later registration for the same class replaces the earlier one.
 */
public class RongContext {
    private static final RongContext instance = new RongContext();

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> providers =
            new ConcurrentHashMap<>();
    private final Map<Class<? extends MessageContent>, ProviderTag> tags = new ConcurrentHashMap<>();
    private final IContainerItemProvider.MessageProvider<UnknownMessage> unknownProvider = new UnknownMessageItemProvider();

    private RongContext() {
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        providers.put(tag.messageContent(), provider);
        tags.put(tag.messageContent(), tag);
    }

    /** The provider for a content class; unknown types get the "not supported" provider. */
    @SuppressWarnings("unchecked")
    public IContainerItemProvider.MessageProvider<MessageContent> getMessageTemplate(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider<?> provider = type == null ? null : providers.get(type);
        return (IContainerItemProvider.MessageProvider<MessageContent>) (provider != null ? provider : unknownProvider);
    }

    /** The ProviderTag registered for a content class, or null. */
    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        if (type == null) return null;
        ProviderTag tag = tags.get(type);
        if (tag == null && type == UnknownMessage.class) {
            tag = UnknownMessageItemProvider.class.getAnnotation(ProviderTag.class);
        }
        return tag;
    }
}
