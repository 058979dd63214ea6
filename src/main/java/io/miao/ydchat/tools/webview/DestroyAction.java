/*
 * Serializable action whose perform works with a Context and a WebView that must first be supplied
 * through inject.
 */
package io.miao.ydchat.tools.webview;

import android.content.Context;
import android.webkit.WebView;

import java.io.Serializable;

/**
 * 关闭动作
 */
public abstract class DestroyAction implements Serializable {
    protected Context context;
    protected WebView webView;

    /**
     * Subclasses read context and webView here; both stay null until inject is called.
     */
    public abstract void perform();

    public void inject(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
