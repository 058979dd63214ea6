/*
 * Holds the title and link that Gson reads from the JSON passed to openFrameWithMenu, which then
 * wraps it in an H5MenuItem.
 */
package io.miao.ydchat.tools.js;

import java.io.Serializable;

public class WebMenu implements Serializable {
    public String title;
    public String link;
}
