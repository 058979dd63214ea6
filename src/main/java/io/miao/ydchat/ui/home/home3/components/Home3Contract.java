/*
 * Groups the view interfaces the home3 presenters bind to. Only the favor and praise views receive
 * result lists; the visitor and system-message views add nothing to BaseView.
 */
package io.miao.ydchat.ui.home.home3.components;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.ui.home.home3.beans.DynamicInfo;

import java.util.List;

import org.torletor.core.base.mvp.BaseView;

public interface Home3Contract {
    interface VisitorsRecordView extends BaseView {

    }
    interface SystemMessageView extends BaseView{

    }

    interface FavorView extends BaseView{
        void onGetUserLikeList(List<ProfileUser> data);

    }
    interface PraiseView extends BaseView {

        void onGetUserPriase(List<DynamicInfo> data);
    }
}
