/* Stand-in for the Rong Cloud IM SDK (not served here): a module that contributes plugins and emoticon tabs to the input panel. */
package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Registered with RongExtensionManager. Each RongExtension (input panel) asks every module for its
 * plugins and emoticon tabs when a conversation is set on it.
 */
public interface IExtensionModule {
    void onInit(String appKey);

    void onConnect(String token);

    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();

    void onReceivedMessage(Message message);

    /** Plugins for this conversation type; the list is the caller's to change. */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();

    void onDisconnect();
}
