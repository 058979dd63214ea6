package org.torletor.core.widgets.titlebar;

import android.view.View;

/**
 * Clicks on the TitleBar's left (back) and right buttons.
 */
public interface ButtonHandler {

    void onLeftClick(View view);

    /**
     * Default: nothing happens.
     */
    default void onRightClick(View view) {
    }
}
