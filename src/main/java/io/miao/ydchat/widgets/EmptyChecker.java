/*
 * Tests a string with TextHelper.isEmpty, shows the warning as a toast when it is empty, and
 * returns the result.
 */
package io.miao.ydchat.widgets;

import org.torletor.core.tools.TextHelper;
import org.torletor.core.tools.ToastHelper;

public class EmptyChecker {
    public static boolean isEmpty(String content, String warnText) {
        boolean isEmpty = TextHelper.isEmpty(content);
        if (isEmpty) {
            ToastHelper.show(warnText);
        }
        return isEmpty;
    }
}
