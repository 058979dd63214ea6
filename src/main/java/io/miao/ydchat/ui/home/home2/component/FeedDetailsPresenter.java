/*
 * Drives the moment details screen: it fetches one feed through the inherited getFeed, loads its
 * comments page by page, and asks the server whether a user may be chatted with. Each request is
 * queued with addTask, and its answer is parsed by StringRespond against the view. Comments reach
 * the view through onGetComments, while the feed and the chat check report back through callbacks
 * passed in.
 */
package io.miao.ydchat.ui.home.home2.component;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.home.home2.beans.Comment;
import io.miao.ydchat.ui.home.home2.beans.Feed;

import java.util.List;

import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class FeedDetailsPresenter extends FeedPresenter<Home2Contract.FeedDetailsView>{

    /**
     * Calls the callback only when ensureNotNull accepts the fetched feed. If ensureNotNull
     * rejects the feed, or getFeed gets a non-OK answer, the method ends without any callback.
     */
    public void getFeedWithNullCheck(String momentId ,Callback1<Feed> fun){
       getFeed(momentId,data->{
           boolean isOk=  ensureNotNull(data);
           if(isOk){
               fun.callback(data);
           }
       });
    }

    public void getComments(String momentId, int current){
        // Pages hold 16 comments each, and current selects the page.
        JSONReqParams params = JSONReqParams.construct()
                .put("momentId",momentId)
                .put("current",current)
                .put("size",16);

        addTask(RetrofitUtil.service().getMomonetComments(
                params.getEncryptedJSONString(),
                params.getMap()
        ),serverAnswerString -> {
            StringRespond respond = StringRespond.parse(serverAnswerString,getView());
            if(respond.isOK()){
                Gson gson = new Gson();
                List<Comment> list= gson.fromJson(respond.data, new TypeToken<List<Comment>>() {}.getType());
                getView().onGetComments(avoidNull(list));
                return;
            }
            respond.showMessage();
        });
    }

    public void userIsCanChat(String userId, Callback1<Boolean> fun){
        JSONReqParams params = JSONReqParams.construct()
                .put("userId",userId);
        showInvisibleLoading();
        addTask(service().userIsCanChat(
                params.getEncryptedJSONString(),
                params.getMap()
        ),serverAnswerString -> {
            // The loading indicator is hidden before parsing, so it clears on both success and
            // failure.
            hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(serverAnswerString,getView());
            if(respond.isOK()){
                // The callback gets true only when data is exactly "1" and false for any other OK
                // data. A non-OK answer shows the server message and never calls back.
                if(respond.data.equals("1")){
                    fun.callback(true);
                }else{
                    fun.callback(false);
                }
                return;
            }
            respond.showMessage();
        });
    }
}
