/*
 * Serializable title bar menu item that carries a Context, set after construction through
 * injectContext, for use in click handling; context is null until then.
 */
package io.miao.ydchat.tools.webview;

import android.content.Context;

import java.io.Serializable;

import org.torletor.core.widgets.titlebar.TitleMenuItem;

public class WebViewMenuItem extends TitleMenuItem implements Serializable {
    public Context context;

    public void injectContext(Context context) {
        this.context = context;
    }
}
