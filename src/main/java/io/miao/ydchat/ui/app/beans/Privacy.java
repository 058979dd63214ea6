/*
 * Privacy flags decoded from the server, each held as an int and read back as a boolean.
 */
package io.miao.ydchat.ui.app.beans;

public class Privacy {

    /**
     * Only 1 counts as on. Any other value, including an unexpected 2, reads as false.
     */
    public static final int checked = 1;
    public static final int unchecked = 0;

    public int hideOnline;
    public int hideFootprint;
    public int lockPhotos;

    public boolean isHideOnline() {
        return hideOnline == checked;
    }

    public boolean isHideFootprint() {
        return hideFootprint == checked;
    }

    public boolean isLockPhoto() {
        return lockPhotos == checked;
    }

}
