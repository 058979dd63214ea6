/*
 * Plain holder for one banner entry: image, click URL, id and icon strings.
 */
package io.miao.ydchat.ui.home.home2.beans;

public class Banner {
    public String banner;
    public String clickUrl;
    public String bannerId;
    public String icon;
}
