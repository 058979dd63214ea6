/*
 * Finds an item in a list using a finder's match rule and overwrites the matching element in place
 * with the new item's values. It then reports the index and the element, which is now updated.
 * When nothing matches, nothing changes and the callback is not called.
 */
package io.miao.ydchat.ui.home.home2.tools;

import io.miao.ydchat.ui.home.home2.interfaces.DataUpdater;
import io.miao.ydchat.ui.home.home2.interfaces.DefaultDataUpdater;

import java.util.List;

import org.torletor.core.tools.ArrayUtils;
import org.torletor.core.tools.interfaces.ContentFinder;

public class DataUpdateUtils {

    public static <T, F extends ContentFinder<T, T>> void findAndUpdate(List<T> source, T item, F finder, UpdatedCallback<T> callback) {
        final int index = ArrayUtils.indexOf(item, source, finder);
        if(index < 0) return;

        T old = source.get(index);
        // This goes through DefaultDataUpdater, so old and item must be of the exact same class.
        // The list keeps old, which now carries item's values.
        update(old, item);

        callback.onUpdated(index, old);
    }

    public static <T, F extends ContentFinder<T, T>> void findAndUpdate(List<T> source, T item, F finder, DataUpdater<T> updater, UpdatedCallback<T> callback){
        final int index = ArrayUtils.indexOf(item, source, finder);
        if(index < 0) return;

        T old = source.get(index);
        // If the list already holds this exact instance, the copy is skipped but the callback
        // still fires.
        if (old == item) {
            callback.onUpdated(index, old);
            return;
        }

        updater.update(old, item);
        callback.onUpdated(index, old);
    }

    public static <T> void update(T original, T newer){
        // Copying an object onto itself would change nothing, so same-reference pairs return at
        // once.
        if(original == newer) return;

        DefaultDataUpdater.get().update(original, newer);
    }

    public interface UpdatedCallback<T> {
        void onUpdated(int position, T item);
    }
}
