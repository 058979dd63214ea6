/*
 * Maps a list position to a Section by reading the item from the held list and passing it, with
 * its position and one shared map, to the subclass.
 */
package io.miao.ydchat.tools.recylcerview.section;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 内容区域的便签选中，其实相当于吧元素的一部分分割了。
 */
public abstract class SectionProvider<DATA> {

    private final List<DATA> data;
    /**
     * The same map is handed to every getSectionImpl call, so anything a subclass stores in it
     * persists between lookups.
     */
    private final HashMap<String, Section> storeMap;

    public SectionProvider(List<DATA> data) {
        this.data = data;
        storeMap = new HashMap<>();
    }

    final Section getSection(int position) {
        final DATA obj = data.get(position);
        return getSectionImpl(storeMap, position, obj);
    }

    /**
     * @param storeMap 已经被存储起来的区域。
     * @param data     数据
     */
    protected abstract Section getSectionImpl(HashMap<String, Section> storeMap, int position, DATA data);
}
