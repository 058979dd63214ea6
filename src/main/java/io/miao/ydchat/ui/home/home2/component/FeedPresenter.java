/*
 * Shared base presenter for the feed screens, generic over any BaseView, that fetches one moment,
 * deletes it, supports it, and posts comments or replies. Every call builds its params with
 * JSONReqParams, queues the service call with addTask, and parses the answer with StringRespond
 * against the view. Delete, praise and comment show an invisible loading indicator before the
 * request and hide it first thing in the answer handler. This way the indicator clears whether or
 * not the server accepts.
 */
package io.miao.ydchat.ui.home.home2.component;

import com.google.gson.Gson;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.home.home2.beans.Feed;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class FeedPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * The callback runs only on an OK answer, with the Feed that Gson builds from data; that Feed
     * is null when data is null or empty. A non-OK answer gives no callback and no message.
     */
    public void getFeed(String momentId, Callback1<Feed> fun){
        JSONReqParams params = JSONReqParams.construct()
                .put("momentId",momentId);
        addTask(RetrofitUtil.service().getMomontById(
                params.getEncryptedJSONString(),
                params.getMap()
        ),serverAnswerString -> {
            StringRespond respond = StringRespond.parse(serverAnswerString,getView());
            if(respond.isOK()){
                Gson gson = new Gson();
                Feed feed= gson.fromJson(respond.data, Feed.class);
                fun.callback(feed);
            }
        });
    }

    /**
     * On success the callback runs with no arguments. On failure the server message is shown
     * instead and the callback is skipped.
     */
    public void delete(String momentId, Callback fun) {
        JSONReqParams params = JSONReqParams.construct()
                .put("momentId", momentId);
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().removeMoment(
                params.getEncryptedJSONString(),
                params.getMap()
        ), serverAnswerString -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(serverAnswerString, getView());
            if (respond.isOK()) {
                fun.callback();
                return;
            }
            respond.showMessage();
        });
    }

    /**
     * Calls back only with true, and only on success. A failure shows the server message and never
     * calls back, so the caller never receives false.
     */
    public void praise(String momentId, Callback1<Boolean> fun) {
        JSONReqParams params = JSONReqParams.construct()
                .put("momentId", momentId);
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().supportMoment(
                params.getEncryptedJSONString(),
                params.getMap()
        ), serverAnswerString -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(serverAnswerString, getView());
            if (respond.isOK()) {
                fun.callback(true);
                return;
            }
            respond.showMessage();
        });
    }

    /**
     * Single request path for both comments and replies. commentId is null for a comment on the
     * moment itself and set for a reply to that comment. The callback receives the raw data string
     * of the answer.
     */
    private void comment(String momentId, String commentId, String content, Callback1<String> fun) {
        JSONReqParams params = JSONReqParams.construct()
                .put("momentId", momentId)
                .put("commentId", commentId)
                .put("content", content);
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().commentMoment(
                params.getEncryptedJSONString(),
                params.getMap()
        ), serverAnswerString -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(serverAnswerString, getView());
            if (respond.isOK()) {
                fun.callback(respond.data);
                return;
            }
            respond.showMessage();
        });
    }

    public void comment(String momentId, String content, Callback1<String> fun) {
        comment(momentId, null, content, fun);
    }

    public void reply(String momentId, String commentId, String content, Callback1<String> fun) {
        comment(momentId, commentId, content, fun);
    }
}
