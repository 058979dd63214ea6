/*
 * Binds a presenter to UploadToAlbumView without adding any methods of its own.
 */
package io.miao.ydchat.ui.account.components;

import org.torletor.core.base.mvp.BasePresenter;

public class UploadToAlbumPresenter extends BasePresenter<AccountContract.UploadToAlbumView> {
}
