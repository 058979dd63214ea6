/*
 * Orders chat input plugins through one shared instance, using a fixed class-to-rank table built
 * at class load. Lookup uses the plugin's exact runtime class, so a subclass of a listed plugin
 * counts as unlisted.
 */
package io.miao.ydchat.manager.im.extensions;

import io.miao.ydchat.manager.im.extensions.envelope.RedEnvelopePlugin;
import io.rong.imkit.plugin.IPluginModule;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 按优先级索引对插件排序，索引越小越靠前；未登记的插件排在最后。
 */
public final class ExtensionComparator implements Comparator<IPluginModule> {
    private static final ExtensionComparator instance = new ExtensionComparator();
    private static final Map<Class<? extends IPluginModule>, Integer> sortMap = new HashMap<>();

    static {
        // 1,相册
        // 2,拍摄
        // 3,语音
        // 4,视频
        // 5,红包
        // 12,文件传输
        // 13,阅后即焚
        // 14,位置选择&位置发送
        sortMap.put(QImagePlugin.class, 1);
        sortMap.put(QSightPlugin.class, 2);
        sortMap.put(QAudioPlugin.class, 3);
        sortMap.put(QVideoPlugin.class, 4);
        sortMap.put(RedEnvelopePlugin.class, 5);


        sortMap.put(QFilePlugin.class, 12);

        sortMap.put(QDestructPlugin.class, 13);


        sortMap.put(QCombineLocationPlugin.class, 14);
        // Both location plugins share rank 14. Collections.sort is stable, so these two keep their
        // input order.
        sortMap.put(QDefaultLocationPlugin.class, 14);
    }

    private ExtensionComparator() {

    }

    public static ExtensionComparator instance() {
        return instance;
    }

    @Override
    public int compare(IPluginModule pluginModule, IPluginModule otherPluginModule) {
        return this.getSort(pluginModule) - this.getSort(otherPluginModule);
    }

    private int getSort(IPluginModule pluginModule) {
        // Unlisted plugins get Integer.MAX_VALUE >> 1, which is 1073741823. Halving keeps
        // compare's subtraction in range: 1 - 1073741823 = -1073741822, with no overflow.
        int sort = Integer.MAX_VALUE >> 1;
        Integer position = sortMap.get(pluginModule.getClass());
        if (position != null) {
            sort = position;
        }
        return sort;
    }
}
