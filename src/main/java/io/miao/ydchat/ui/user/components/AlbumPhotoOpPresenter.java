/*
 * Presenter for the album photo view, adding nothing to UserPresenter.
 */
package io.miao.ydchat.ui.user.components;

import io.miao.ydchat.ui.home.home4.components.UserPresenter;

public class AlbumPhotoOpPresenter extends UserPresenter<UserContract.AlbumPhotoOpView> {


}
