package io.miao.ydchat.tools;

import androidx.annotation.DrawableRes;

/**
 * A title-bar menu entry of FragmentContainerActivity: text and an optional icon (0 = none).
 */
public class MenuItem {

    public String title;
    @DrawableRes
    public int icon;

    public MenuItem(String title) {
        this(title, 0);
    }

    public MenuItem(String title, @DrawableRes int icon) {
        this.title = title;
        this.icon = icon;
    }
}
