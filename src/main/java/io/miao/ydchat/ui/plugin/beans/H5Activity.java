/*
 * Holds the cover image, icon and target page URL of one activity.
 */
package io.miao.ydchat.ui.plugin.beans;

/**
 * 展示h5活动
 */
public class H5Activity {
    public String coverUrl;
    public String icon;
    public String url;
}
