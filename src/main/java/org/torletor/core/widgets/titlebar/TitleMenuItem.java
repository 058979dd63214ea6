package org.torletor.core.widgets.titlebar;

import java.io.Serializable;

/**
 * Text entry on the right side of a {@link TitleBar}. Serializable (with its callback), so
 * subclasses can be passed to another screen in an Intent and keep working there.
 */
public class TitleMenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private ClickCallback clickCallback;

    public TitleMenuItem() {
    }

    public TitleMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Serializable so that a callback defined inside a serialisable menu item travels with it.
     */
    public interface ClickCallback extends Serializable {
        void onClick();
    }
}
