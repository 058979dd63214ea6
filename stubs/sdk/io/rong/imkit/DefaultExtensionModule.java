/* Stand-in for the Rong Cloud IM SDK (not served here): the kit's built-in extension module. */
package io.rong.imkit;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.DestructPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Default plugins: images, location (private: CombineLocationPlugin, group: DefaultLocationPlugin),
 * files, and for private chats burn-after-reading plus voice and video calls; one emoji tab.
 * getPluginModules returns a new mutable list with new plugin objects on every call.
 */
public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public void onInit(String appKey) {
    }

    @Override
    public void onConnect(String token) {
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            plugins.add(new CombineLocationPlugin());
        } else if (conversationType == Conversation.ConversationType.GROUP) {
            plugins.add(new DefaultLocationPlugin());
        }
        plugins.add(new FilePlugin());
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            plugins.add(new DestructPlugin());
            plugins.add(new AudioPlugin());
            plugins.add(new VideoPlugin());
        }
        return plugins;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = new ArrayList<>();
        tabs.add(new EmojiTab());
        return tabs;
    }

    @Override
    public void onDisconnect() {
    }
}
