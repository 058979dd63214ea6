package org.torletor.core.widgets.bottomdialog;

/**
 * One entry of a {@link BottomMenuDialog}: the text shown for it.
 */
public class MenuBean {

    private final CharSequence text;

    public MenuBean(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
