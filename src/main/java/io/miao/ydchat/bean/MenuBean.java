package io.miao.ydchat.bean;

import androidx.annotation.DrawableRes;

/**
 * One row of the "mine" menu: an icon and a title. The title also identifies the row when it is
 * clicked, so titles must stay unique within one menu.
 */
public class MenuBean {

    @DrawableRes
    private final int picId;
    private final String title;

    public MenuBean(@DrawableRes int picId, String title) {
        this.picId = picId;
        this.title = title;
    }

    @DrawableRes
    public int getPicId() {
        return picId;
    }

    /**
     * Same drawable as {@link #getPicId()}; kept for adapters that call it icon.
     */
    @DrawableRes
    public int getIcon() {
        return picId;
    }

    public String getTitle() {
        return title;
    }
}
