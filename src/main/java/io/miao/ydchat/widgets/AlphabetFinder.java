/*
 * Finds the first list element whose converted text matches the word under TextHelper's trim-aware
 * comparison. The result goes to the callback instead of being returned.
 */
package io.miao.ydchat.widgets;

import java.util.List;

import org.torletor.core.tools.TextHelper;
import org.torletor.core.tools.interfaces.ContentConverter;

public class AlphabetFinder {
    public static <T> void find(String word, List<T> list, ContentConverter<String, T> converter, Callback callback) {
        // -1 reaches the callback when nothing matches, including for an empty list.
        int index = -1;
        for (int x = 0; x < list.size(); x++) {
            String text = converter.convert(list.get(x));
            if (TextHelper.equalsWithTrim(word, text)) {
                index = x;
                break;
            }
        }
        callback.callback(index);
    }

    public interface Callback {
        void callback(int index);
    }
}
