/*
 * Lets the avatar grid report add-cell taps and picture taps.
 */
package io.miao.ydchat.ui.user.adapters.avatar;

public interface AvatarEditCallback {
    void onAddAvatar(int currentCount);

    void onAvatarClick(int position);
}
