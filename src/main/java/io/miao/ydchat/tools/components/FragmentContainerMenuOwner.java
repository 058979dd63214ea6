/*
 * Implemented by a fragment hosted in FragmentContainerActivity to supply the title-bar menu items
 * and receive their clicks.
 */
package io.miao.ydchat.tools.components;

import io.miao.ydchat.tools.MenuItem;

import java.util.List;

public interface FragmentContainerMenuOwner {
    List<MenuItem> getMenuItem();
    void onMenuItemClick(int position, MenuItem item);
}
