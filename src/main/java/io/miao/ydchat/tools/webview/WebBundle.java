/*
 * Serializable set of options for opening a web page: the URL, a display mode, an optional destroy
 * action, two flags and optional menu items.
 */
package io.miao.ydchat.tools.webview;

import java.io.Serializable;
import java.util.List;

public class WebBundle implements Serializable {
    public String url;
    public Mode mode;
    public DestroyAction destroyAction;
    public boolean supportSavePic;
    public boolean backDisabled;
    public List<WebViewMenuItem> menuItems;

    /**
     * Defaults to FULLSCREEN; in every constructor the two flags start false and menuItems starts
     * null.
     */
    public WebBundle(String url) {
        this.url = url;
        this.mode = Mode.FULLSCREEN;
    }

    public WebBundle(String url, Mode mode) {
        this.url = url;
        this.mode = mode;
    }

    /**
     * Only this constructor sets destroyAction; the others leave it null.
     */
    public WebBundle(String url, Mode mode, DestroyAction destroyAction) {
        this.url = url;
        this.mode = mode;
        this.destroyAction = destroyAction;
    }

    public enum Mode {
        FULLSCREEN, CARD,
    }
}
