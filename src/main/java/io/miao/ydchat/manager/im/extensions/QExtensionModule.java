/*
 * Customises the chat input extension. On init it registers short-video messages. For each
 * conversation it rebuilds the plugin list from the kit's defaults, swapping in subclassed
 * plugins, adding a red-envelope plugin for private chats and sorting by ExtensionComparator. The
 * attached extension is kept so the sticker tab can use it.
 */
package io.miao.ydchat.manager.im.extensions;

import io.miao.ydchat.manager.im.extensions.emotion.UserEmotionTab;
import io.miao.ydchat.manager.im.extensions.envelope.RedEnvelopePlugin;
import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.DestructPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imkit.widget.provider.SightMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.SightMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QExtensionModule extends DefaultExtensionModule {
    private UserEmotionTab userEmotionTab;
    /**
     * Set only between attach and detach. getEmoticonTabs passes it on, so a tab built while
     * detached receives null.
     */
    private RongExtension extension;

    @Override
    public void onInit(String appKey) {
        super.onInit(appKey);
        RongIM.registerMessageType(SightMessage.class);
        RongIM.registerMessageTemplate(new SightMessageItemProvider());
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        this.extension = extension;
    }

    @Override
    public void onDetachedFromExtension() {
        super.onDetachedFromExtension();
        this.extension = null;
        if (null != this.userEmotionTab) {
            this.userEmotionTab.detach();
            this.userEmotionTab = null;
        }
    }

    /**
     * 移除自带的插件，加入自定义的图片、文件插件，并按优先级排序。
     *
     * @param conversationType 会话类型
     * @return 排序后的插件列表
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> result = super.getPluginModules(conversationType);
        Iterator iterator = result.iterator();
        List<IPluginModule> replaced = new ArrayList<IPluginModule>();
        // Removal goes through the iterator so the list can shrink while it is walked.
        // Replacements collect in a separate list and join only after the loop.
        while (iterator.hasNext()) {
            IPluginModule pluginModule = (IPluginModule) iterator.next();
            // Kit video and audio plugins are replaced with the titled subclasses; instanceof also
            // matches those subclasses themselves.
            if (pluginModule instanceof VideoPlugin) {
                iterator.remove();
                replaced.add(new QVideoPlugin());
            }
            if (pluginModule instanceof AudioPlugin) {
                iterator.remove();
                replaced.add(new QAudioPlugin());
            }
            // File and image plugins are dropped here and re-added below as QFilePlugin and
            // QImagePlugin.
            if (pluginModule instanceof FilePlugin) {
                iterator.remove();
            }
            if (pluginModule instanceof ImagePlugin) {
                iterator.remove();
            }
            if (pluginModule instanceof CombineLocationPlugin) {
                iterator.remove();
                new QCombineLocationPlugin();
            }
            if (pluginModule instanceof DefaultLocationPlugin) {
                iterator.remove();
                new QDefaultLocationPlugin();
            }
            if (pluginModule instanceof DestructPlugin) {
                iterator.remove();
            }
        }
        result.addAll(replaced);
        // 以自定义的图片、文件插件替换自带插件
        result.add(new QImagePlugin());
        result.add(new QFilePlugin());
        // Only private conversations get a red-envelope plugin, built in its private-sending mode.
        if (conversationType == Conversation.ConversationType.PRIVATE)
            result.add(new RedEnvelopePlugin(RedEnvelopePlugin.TYPE_SEND_PRIVATE_ENVELOPE));
        // Sorting last ranks kept and added plugins together, for example image (1) before video
        // (4) before file (12), with unranked kit plugins at the end.
        Collections.sort(result, ExtensionComparator.instance());
        return result;
    }

    // The user's own stickers follow the kit's emoji tab.
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = super.getEmoticonTabs();
        // Each call builds a fresh UserEmotionTab and overwrites the field, so only the latest tab
        // is detached later.
        tabs.add(userEmotionTab = new UserEmotionTab(extension));
        return tabs;
    }
}
