/*
 * Groups the view interfaces for the user screens. Two of them receive a loaded ProfileUser
 * through onGetUserInfo, while the others add nothing to BaseView and serve as presenter type
 * parameters.
 */
package io.miao.ydchat.ui.user.components;

import io.miao.ydchat.bean.user.ProfileUser;

import org.torletor.core.base.mvp.BaseView;

public class UserContract {
    public interface UserInfoPanelView extends BaseView {


        void onGetUserInfo(ProfileUser user);
    }

    public interface UserPreviewView extends BaseView {
        void onGetUserInfo(ProfileUser data);

    }

    public interface EditUserProfileView extends BaseView {
    }

    public interface BrowseAlbumView extends BaseView {

    }

    public interface EditInterestView extends BaseView {

    }

    public interface AlbumManagementView extends BaseView {

    }

    public interface AlbumPhotoOpView extends BaseView {

    }

}
