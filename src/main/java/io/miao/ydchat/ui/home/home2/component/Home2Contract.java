/*
 * Groups the view interfaces that the home feed presenters are typed against. Only the list,
 * details and search views add callbacks beyond BaseView.
 */
package io.miao.ydchat.ui.home.home2.component;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.ui.home.home2.beans.Comment;
import io.miao.ydchat.ui.home.home2.beans.Feed;

import java.util.List;

import org.torletor.core.base.mvp.BaseView;

public interface Home2Contract {

    interface PostFeedView extends BaseView {

    }

    interface FeedListView extends BaseView {
        /**
         * Receives each parsed page. FeedListPresenter never passes null here.
         */
        void onGetFeedList(List<Feed> list);
    }

    interface FeedDetailsView extends BaseView{
        void onGetComments(List<Comment> list);
    }

    interface FeedImmersionModeView extends BaseView{}

    interface ReportFeedView extends BaseView{}

    interface SearchView extends BaseView {
        void getSearchResult(List<ProfileUser> list);
    }
}
