/*
 * Serves the private chat settings screen: it loads the other user's profile, deletes the friend,
 * and reads or changes blacklist state. Profile and blacklist results go back through Callback1
 * arguments, while friend deletion reports to the view's onFriendDeleted. A loaded profile is
 * passed to UserInfoProvider.updateUserInfo before the callback runs.
 */
package io.miao.ydchat.ui.im.components;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;
import io.reactivex.functions.Consumer;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class PrivateConversationSettingPresenter extends BasePresenter<IMContract.PrivateConversationSettingView> {

    public void getUserInfo(String userId, final Callback1<ProfileUser> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        // The device coordinates go with the request, index 0 as latitude and index 1 as
        // longitude. The array must hold at least two entries or the put throws.
        String[] coordinates = AMapGaoDeUtils.getCoordinates();
        params.put("latitude", coordinates[0])
                .put("longitude", coordinates[1]);

        addTask(RetrofitUtil.service().getUserDetail(params.getEncryptedJSONString(),
                params.getMap()), new Consumer<String>() {
            @Override
            public void accept(String body) throws Exception {
                StringRespond respond = StringRespond.parse(body, getView());
                if (respond.isOK()) {
                    ProfileUser user = new Gson().fromJson(respond.data, ProfileUser.class);
                    // A profile rejected by ensureNotNull stops here, so neither the provider nor
                    // the callback sees it. A non-OK reply also skips both and shows no message.
                    if (!ensureNotNull(user)) return;

                    UserInfoProvider.get().updateUserInfo(user);
                    callback.callback(user);
                }
            }
        });
    }

    /**
     * 删除好友
     */
    public void deleteFriend(String userId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().deleteFriend(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(body, getView());
            if (respond.isOK()) getView().onFriendDeleted();
            else respond.showMessage();
        });
    }

    public void isInBlackList(String userId, final Callback1<Boolean> status) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        addTask(RetrofitUtil.service().getUserIsBlackList(params.getEncryptedJSONString(),
                params.getMap()), new Consumer<String>() {
            @Override
            public void accept(String body) throws Exception {
                StringRespond respond = StringRespond.parse(body, getView());
                if (respond.isOK()) {
                    // Data "1" means blacklisted and any other value means not. On a non-OK reply
                    // the status callback is never called; only the server message is shown.
                    status.callback("1".equals(respond.data));
                } else {
                    respond.showMessage();
                }
            }
        });
    }

    public void addBlacklist(String userId, boolean isAdd, final Callback1<Boolean> callback) {
        // The boolean is sent as a number: true sends status 1, false sends status 0.
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId)
                .put("status", isAdd ? 1 : 0);

        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().addBlacklist(params.getEncryptedJSONString(),
                params.getMap()), body -> {
            getView().hideInvisibleLoading();

            StringRespond respond = StringRespond.parse(body, getView());
            // The callback receives true only on an OK reply. Otherwise it receives false, and
            // then the server message is shown.
            if (respond.isOK()) {
                callback.callback(true);
            } else {
                callback.callback(false);
                respond.showMessage();
            }
        });
    }
}
