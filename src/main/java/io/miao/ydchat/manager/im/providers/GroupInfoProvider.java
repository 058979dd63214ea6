/*
 * Singleton that answers group lookups for the Rong IM kit. getGroupInfo hands each group id to
 * obtainGroup and returns the QGroup it gets, typed as a Rong Group.
 */
package io.miao.ydchat.manager.im.providers;

import android.util.LruCache;

import io.miao.ydchat.manager.im.beans.QGroup;
import io.reactivex.disposables.CompositeDisposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;

public final class GroupInfoProvider implements RongIM.GroupInfoProvider, IMCacheManager {
    private static final int MAX_MEMORY_CACHE_SIZE = 60;
    /**
     * Created eagerly and reachable only through get(), since the constructor is private.
     */
    private static final GroupInfoProvider instance = new GroupInfoProvider();

    private static final String FILE_PREFIX = "c";
    private static final String FILE_EXT_NAME = ".tmp";
    private static final String CACHE_DIR = "/clubs";
    private final HashMap<String, String> requestFlags = new HashMap<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final LruCache<String, QGroup> memoryCache = new LruCache<>(MAX_MEMORY_CACHE_SIZE);
    public static GroupInfoProvider get() {
        return instance;
    }
    private GroupInfoProvider() {
    }
    @Override
    public  Group getGroupInfo(String groupId) {
        QGroup group = obtainGroup(groupId);
        if (group != null) {
            return group;
        }
        return null;
    }
    /**
     * Synchronized on the singleton, so concurrent lookups run one at a time.
     */
    public synchronized QGroup obtainGroup(String groupId) {
        return null;
    }
}
