/*
 * Backs a conversation screen with two server queries, each built as a JSONReqParams body, sent
 * through RetrofitUtil's service and registered with addTask. Each reply string is parsed by
 * StringRespond against the current view. The club activity flag goes back through a Callback1,
 * while a private chat partner's profile is decoded with Gson and passed to the view's
 * onGetUserDetail.
 */
package io.miao.ydchat.ui.im.components;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.reactivex.functions.Consumer;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class ConversationPresenter extends BasePresenter<IMContract.ConversationView> {


    /**
     * 判断社群是否活跃
     *
     * @param clubId
     */
    public void isActivityClub(String clubId, final Callback1<Boolean> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("clubId", clubId);


        addTask(RetrofitUtil.service().isActivity(params.getEncryptedJSONString(),
                params.getMap()), new Consumer<String>() {
            @Override
            public void accept(String body) throws Exception {
                StringRespond respond = StringRespond.parse(body, getView());
                // The flag is compared as text, so data "1" gives true while "0", any other string
                // or null data give false. A non-OK reply also yields false, so each handled reply
                // calls the callback exactly once.
                if (respond.isOK()) {
                    callback.callback("1".equals(respond.data));
                } else {
                    callback.callback(false);
                }
            }
        });
    }

    /**
     * 获取私聊用户信息
     *
     * @param userId
     */
    public void getGetWeChatInfoByPrivate(String userId) {

        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        addTask(RetrofitUtil.service().getGetWeChatInfoByPrivate(params.getEncryptedJSONString(),
                params.getMap()), new Consumer<String>() {
            @Override
            public void accept(String body) throws Exception {
                StringRespond respond = StringRespond.parse(body, getView());
                if (respond.isOK()) {
                    ProfileUser user = new Gson().fromJson(respond.data, ProfileUser.class);
                    // If ensureNotNull rejects the decoded profile, the view is not called. A
                    // non-OK reply likewise leaves the view untouched and shows no message.
                    if (!ensureNotNull(user)) return;
                    getView().onGetUserDetail(user);
                }
            }
        });
    }
}
