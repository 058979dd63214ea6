/*
 * Menu item built from a WebMenu: its title comes from webMenu.title, and a click opens
 * webMenu.link in a general web page.
 */
package io.miao.ydchat.tools.webview;

import io.miao.ydchat.tools.GeneralWebViewActivity;
import io.miao.ydchat.tools.js.WebMenu;

/**
 * web menu item
 */
public class H5MenuItem extends WebViewMenuItem {
    WebMenu webMenu;

    public H5MenuItem(WebMenu webMenu) {
        this.webMenu = webMenu;
        setTitle(webMenu.title);
        // context is read at click time, so injectContext must run before any click.
        setClickCallback(() -> GeneralWebViewActivity.start(context, webMenu.link));
    }
}
