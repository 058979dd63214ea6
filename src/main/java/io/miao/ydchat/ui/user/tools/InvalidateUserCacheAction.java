/*
 * On perform(), logs, invalidates the current user cached by UserManager, then removes the orderId
 * entry from the inherited webView's local storage.
 */
package io.miao.ydchat.ui.user.tools;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.tools.webview.DestroyAction;
import io.miao.ydchat.tools.webview.WebViews;

import org.torletor.core.tools.LogHelper;

public class InvalidateUserCacheAction extends DestroyAction{
    @Override
    public void perform() {
        LogHelper.e("WebViewActivity将要destroy, 刷新当前用户缓存");
        UserManager.get().invalidateUser();
        WebViews.LocalStorage.removeItem(webView,"orderId");
    }
}
